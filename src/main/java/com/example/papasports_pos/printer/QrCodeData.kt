package com.example.papasports_pos.printer

data class QrCodeData(
    val title: String,
    val content: String
)

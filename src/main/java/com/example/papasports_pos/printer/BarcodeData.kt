package com.example.papasports_pos.printer

data class BarcodeData(
    val title: String,
    val content: String
)

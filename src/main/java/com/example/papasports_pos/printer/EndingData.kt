package com.example.papasports_pos.printer

data class EndingData(
    val title: String,
    val content: String
)

/*
 * One titled receipt section; type 1 prints label/value rows, type 2 prints an item table.
 */
package com.example.papasports_pos.printer

data class ContentData(
    val title: String,
    val content: List<ContentItem>,
    val type: Int
)

/*
 * One row of a section; which fields print depends on the section type.
 */
package com.example.papasports_pos.printer

data class ContentItem(
    val lable: String? = null,
    val value: String? = null,
    val name: String? = null,
    val sum: String? = null,
    val count: String? = null
)

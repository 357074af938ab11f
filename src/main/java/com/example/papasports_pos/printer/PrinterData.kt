/*
 * One receipt: title, then barcodes, sections, QR codes and endings, printed in that order.
 */
package com.example.papasports_pos.printer

data class PrinterData(
    val printTitle: String,
    val printBarcode: List<BarcodeData>,
    val printContent: List<ContentData>,
    val printQrCode: List<QrCodeData>,
    val printEnding: List<EndingData>
)

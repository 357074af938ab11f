// Part of the stand-in for the Sunmi printer SDK (see PrinterSdk): the enum values PrinterUtil uses.
package com.sunmi.printerx.enums

enum class Align { LEFT, CENTER, RIGHT }

enum class DividingLine { EMPTY, SOLID }

enum class ErrorLevel { M }

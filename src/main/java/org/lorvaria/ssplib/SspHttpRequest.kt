package org.lorvaria.ssplib

/** Only 2xx answers carry a reply body worth reading. */
fun isHttpCodeOk(code: Int): Boolean = code in 200..299

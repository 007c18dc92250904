/*
 * Marks a PostedHeader as either a sent order or an invoice.
 */
package com.aldatix.models

enum class PostedHeaderType { TypeOrder, TypeInvoice }

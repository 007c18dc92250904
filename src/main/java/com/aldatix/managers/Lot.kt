package com.aldatix.managers

/** A lot of an item in the warehouse, as items/{id}/warehouseStatus lists them. */
class Lot

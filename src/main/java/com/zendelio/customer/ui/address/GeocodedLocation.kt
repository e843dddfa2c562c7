package com.zendelio.customer.ui.address

/**
 * Plain holder for a resolved address, split into a street line and a combined city-and-pincode
 * line.
 */
class GeocodedLocation(val streetLine: String, val cityAndPincode: String)

package com.zendelio.customer.ui.address

/**
 * Plain holder for a resolved address, split into a street line and a combined city-and-pincode
 * line. Either may be null when the geocoder did not find it.
 */
class GeocodedLocation(val streetLine: String?, val cityAndPincode: String?)

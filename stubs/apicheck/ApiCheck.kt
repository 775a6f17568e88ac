// Stand-in for Google Play services' GoogleApiAvailabilityLight instance.
package apicheck

object ApiAvailability

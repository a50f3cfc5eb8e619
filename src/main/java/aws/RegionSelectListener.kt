package aws

interface RegionSelectListener {
    fun onRegionSelected(regionName: String)
}

package pairingdata

/** One step of a product's reset guidance. */
class GuidanceDetail {
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
}

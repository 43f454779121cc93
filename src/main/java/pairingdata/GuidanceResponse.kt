package pairingdata

/** A product's reset guidance, step by step. */
class GuidanceResponse {
    var guidanceDetailVOS: List<GuidanceDetail>? = null
}

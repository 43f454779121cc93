package category

/**
 * The product categories of manual adding. Mode 0: first-level categories, each with its
 * products; any other mode: one flat grid of products.
 */
open class CategoryModel {
    var mode: Int = 0
    var firstLevelItems: List<CategoryItem>? = null
    var secondLevelItems: List<RightItem>? = null
}

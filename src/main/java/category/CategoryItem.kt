package category

/** A first-level category: its label, its products, and whether it is the one shown. */
class CategoryItem {
    var showItemValue: String? = null
    var secondLevelItems: List<RightItem>? = null
    @Transient
    var isSelect: Boolean = false
}

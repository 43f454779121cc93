package pairingdata

import category.CategoryModel

/** The cloud's manual-add configuration of this app: its product categories. */
class PairingResult : CategoryModel()

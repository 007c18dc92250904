package category.adapter

import com.aldatix.category.CategoryLayoutType
import com.aldatix.models.Category

/**
 * One row of CategoryAdapter: the category it shows (null for rows that show none, such as the
 * best-seller carousel) and the layout, whose code is the row's view type.
 */
data class CategoryItem(
    val category: Category?,
    val layoutType: CategoryLayoutType
)

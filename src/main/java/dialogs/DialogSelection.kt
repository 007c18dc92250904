package dialogs

/**
 * An entry of a selection dialog: the shown name, the code it stands for and an optional colour
 * int for its row.
 */
interface DialogSelection {
    val selectionName: String
    val selectionCode: String
    val contentColor: Int? get() = null
}

package max

// The listeners of DragTouchHandler: it reports each move (the listener reads its x and y) and the drop point.

fun interface DragMoveListener {
    fun onMove()
}

fun interface DragDropListener {
    fun onDrop(x: Float, y: Float)
}

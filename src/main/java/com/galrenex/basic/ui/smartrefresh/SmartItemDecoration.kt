/*
 * An item decoration for RecyclerView that reserves a fixed gap around items and can fill it with
 * a solid colour; the constructor takes the gap in dp and converts it to pixels once. On first
 * use, resolveMode inspects the layout manager and caches a mode code and the span count.
 * getItemOffsets then sends each item to one offset helper per mode, and onDraw paints the gaps
 * from each child's decorated bounds. The grid helpers split one gap between neighbouring spans
 * and leave out the trailing gap on the last row or column. The layoutMode, spanCount and bounds
 * fields are shared by the offset and draw passes.
 */
package com.galrenex.basic.ui.smartrefresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.io.IOException

import kotlin.math.roundToInt

/**
 * @Description:    RecyclerView分割线
 */
class SmartItemDecoration : RecyclerView.ItemDecoration {
    /**
     * 竖直方向的LinearLayout
     */
    private var linearVerticalMode = 0

    /**
     * 水平方向的LinearLayout
     */
    private val linearHorizontalMode = 1

    /**
     * 竖直方向的GridView
     */
    private val gridVerticalMode = 2

    /**
     * 水平方向的GridView
     */
    private val gridHorizontalMode = 3

    /**
     * 竖直方向的StaggeredGridLayout
     */
    private val staggeredVerticalMode = 4

    /**
     * 水平方向的StaggeredGridLayout
     */
    private val staggeredHorizontalMode = 5

    /**
     * 画笔对象
     */
    private var paint: Paint? = null

    /**
     * 默认尺寸
     */
    private var dividerSize = 0
    /**
     * Used only to read the display density in dpToPx.
     */
    private val context: Context

    /**
     * 绘制分隔图片
     */
    private var divider: Drawable? = null

    /**
     * 分割线颜色
     */
    private var color = 0

    /**
     * 网格布局的分割线的高度可能会受 item 的高度影响而缩短，这里用于存放真实的分割线矩阵
     */
    private val bounds = Rect()

    /**
     * 布局模式
     */
    private var layoutMode = -1

    /**
     * 网格布局跨度
     */
    private var spanCount = 1

    /**
     * 列索引
     */
    private fun spanIndex(itemPosition: Int): Int {
        // This is a plain modulo of the position, so position 7 with 3 spans gives index 1; every
        // item is treated as taking exactly one span.
        return itemPosition % spanCount
    }

    /**
     * 构造器
     *
     * @param context    上下文
     * @param divider    分割线填充
     */
    constructor(context: Context, divider: Int) {
        this.context = context
        this.dividerSize = divider
        // From here on dividerSize holds pixels, and every offset and draw call uses the converted
        // value.
        dividerSize = dpToPx(dividerSize)
    }

    /**
     * 构造器
     * 带颜色填充
     *
     * @param context    上下文
     * @param divider    分割线长度
     * @param color      色值
     */
    constructor(context: Context, divider: Int, color: Int) : this(context, divider) {
        this.color = color
        // Only this constructor creates a paint, so with the two-argument constructor the paint
        // branches in the draw methods are skipped.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.color = color
        paint?.style = Paint.Style.FILL
    }

    /**
     * 根据手机分辨率从 DP 转成 PX
     *
     * @param dpValue dp值
     * @return 像素
     */
    private fun dpToPx(dpValue: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (dpValue * context.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 检查当前布局模式
     */
    private fun resolveMode(parent: RecyclerView) {
        // The mode is detected once and then cached, so a layout manager set after the first pass
        // keeps the mode found for the first one.
        if (layoutMode == -1) {
            layoutMode = detectMode(parent)
        }
        // An unsupported layout manager leaves the mode at -1, so every later offset or draw pass
        // throws here.
        if (layoutMode == -1) {
            throw Exception("There is not any mode match it!")
        }
    }

    /**
     * 判断布局的模式
     *
     * @return 布局模式，无匹配时为 -1
     */
    private fun detectMode(parent: RecyclerView): Int {
        val pendingMode = -1
        // This throws when no layout manager is attached.
        val layoutManager = parent.layoutManager!!
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested before the
        // linear branch, or grids would be handled as plain lists.
        return if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
            if (layoutManager.orientation == GridLayoutManager.VERTICAL) gridVerticalMode else gridHorizontalMode
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
            if (layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL) staggeredVerticalMode else staggeredHorizontalMode
        } else if (layoutManager is LinearLayoutManager) {
            if (layoutManager.orientation == LinearLayoutManager.VERTICAL) linearVerticalMode else linearHorizontalMode
        } else {
            pendingMode
        }
    }

    /**
     * 判断当前项是否是最后一列
     *
     * @param itemPosition 项索引
     * @param childCount   响应计数
     * @return boolean 是则true，否则false
     */
    private fun isLastSpan(itemPosition: Int, childCount: Int): Boolean {
        // In a vertical grid the last span of a row is every spanCount-th item, such as positions
        // 2, 5 and 8 with 3 spans. In a horizontal grid it is any item in the final column. Linear
        // modes always give false.
        return if (layoutMode == gridVerticalMode || layoutMode == staggeredVerticalMode) {
            (itemPosition + 1) % spanCount == 0
        } else (layoutMode == gridHorizontalMode || layoutMode == staggeredHorizontalMode) && itemPosition >= lastSpanStart(
            childCount,
            spanCount
        )
    }

    /**
     * 定位最后散列的起点。
     *
     * @param childCount   响应计数
     * @param spanCount     列计数
     */
    private fun lastSpanStart(
        childCount: Int, spanCount: Int): Int {
        val remainder = childCount % spanCount
        // This finds where the trailing, possibly partial, group of spans begins. With 3 spans, 10
        // items leave remainder 1 and give 9, while 9 items give 6 because the last group is full.
        return if (remainder == 0) childCount - spanCount else childCount - remainder
    }

    /**
     * 判断当前项是否是最后一行
     *
     * @param itemPosition 项索引
     * @param childCount   响应计数
     * @return boolean 是则true，否则false
     */
    private fun isBottomSpan(itemPosition: Int, childCount: Int): Boolean {
        // Vertical grids treat items from lastSpanStart onward as the bottom row; horizontal grids
        // treat every spanCount-th item as the bottom of its column.
        return if (layoutMode == gridVerticalMode || layoutMode == staggeredVerticalMode) {
            itemPosition >= lastSpanStart(childCount, spanCount)
        } else (layoutMode == gridHorizontalMode || layoutMode == staggeredHorizontalMode) && (itemPosition + 1) % spanCount == 0
    }

    /**
     * 计算当前列的偏移量
     * 列号乘以可除宽度，再除以列数
     *
     * @param column 列号
     * @return 横向偏移量
     */
    private fun computeSpanOffset(column: Int): Int {
        // The start and end offsets divide one gap across the spans so that each pair of
        // neighbours adds up to the full gap. With 12 px and 3 spans, span 0 gets 0 and 8, span 1
        // gets 4 and 4, and span 2 gets 8 and 0.
        return dividerSize * column / spanCount
    }

    /**
     * 计算列从末尾的偏移
     *
     * @param column 列号
     * @return 横向偏移量
     */
    private fun computeSpanEndOffset(column: Int): Int {
        return dividerSize * (spanCount - column - 1) / spanCount
    }

    /**
     * 计算纵向垂直分隔方向的偏移
     *
     * @param outRect   输出矩阵
     * @param itemCount 项计数
     * @param position  位置
     */
    private fun offsetLinearVertical(outRect: Rect, itemCount: Int, position: Int) {
        // Rect.set takes left, top, right and bottom, so only the bottom gets the gap, and the
        // last item gets none.
        outRect[0, 0, 0] = if (position == itemCount - 1) 0 else dividerSize
    }

    /**
     * 计算横向水平分隔方向的偏移
     *
     * @param outRect   输出矩阵
     * @param itemCount 项计数
     * @param position  位置
     */
    private fun offsetLinearHorizontal(outRect: Rect, itemCount: Int, position: Int) {
        // Here the right edge gets the gap, which is again left out for the last item.
        outRect[0, 0, if (position == itemCount - 1) 0 else dividerSize] = 0
    }

    /**
     * 计算纵向网格垂直分隔方向的偏移
     *
     * @param outRect   输出矩阵
     * @param itemCount 项计数
     * @param position  位置
     */
    private fun offsetGridVertical(outRect: Rect, itemCount: Int, position: Int) {
        // Used for horizontal grids, whose spans run top to bottom. The shared gap is split into
        // top and bottom offsets, and the right gap is dropped for items in the final column.
        val isLastSpan = isLastSpan(position, itemCount)
        val currentSpanIndex = spanIndex(position)
        val startOffset = computeSpanOffset(currentSpanIndex)
        val endOffset = computeSpanEndOffset(
            currentSpanIndex
        )
        if (isLastSpan) {
            outRect[0, startOffset, 0] = endOffset
        } else {
            outRect[0, startOffset, dividerSize] = endOffset
        }
    }

    /**
     * 计算纵向网格水平水平方向的偏移
     *
     * @param outRect   输出矩阵
     * @param itemCount 项计数
     * @param position  位置
     */
    private fun offsetGridHorizontal(outRect: Rect, itemCount: Int, position: Int) {
        // Used for vertical grids. The span split goes to the left and right offsets, and the
        // bottom gap is dropped for items in the last row.
        val isBottomSpan = isBottomSpan(position, itemCount)
        val currentSpanIndex = spanIndex(position)
        val startOffset = computeSpanOffset(
            currentSpanIndex
        )
        val endOffset = computeSpanEndOffset(
            currentSpanIndex
        )
        if (isBottomSpan) {
            outRect[startOffset, 0, endOffset] = 0
        } else {
            outRect[startOffset, 0, endOffset] = dividerSize
        }
    }

    /**
     * 偏移纵向散列
     *
     * @param outRect   网格布局输出矩阵
     * @param itemCount 项计数
     * @param position  当前项位置
     */
    private fun offsetStaggeredVertical(outRect: Rect, itemCount: Int, position: Int) {
        // Staggered vertical items always get a right gap of dividerSize, and a bottom gap unless
        // isBottomSpan places them in the last row.
        val bottomSpan = isBottomSpan(position, itemCount)
        if (bottomSpan) {
            outRect[0, 0, dividerSize] = 0
        } else {
            outRect[0, 0, dividerSize] = dividerSize
        }
    }

    /**
     * 偏移分散水平方向
     *
     * @param outRect   网格布局输出矩阵
     * @param itemCount 项计数
     * @param position  当前项位置
     */
    private fun offsetStaggeredHorizontal(outRect: Rect, itemCount: Int, position: Int) {
        // Staggered horizontal items always keep a bottom gap, and items in the final column lose
        // the right gap.
        val lastSpan = isLastSpan(position, itemCount)
        if (lastSpan) {
            outRect[0, 0, 0] = dividerSize
        } else {
            outRect[0, 0, dividerSize] = dividerSize
        }
    }
    /**
     * 虚方法，获取项的偏移量
     *
     * @param outRect 输出矩阵
     * @param view    项
     * @param parent  父布局
     * @param state   状态
     */
    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The layout position is compared with the adapter item count to find the last item, row
        // or column.
        val itemPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // A missing adapter makes this cast fail with an exception.
        val itemCount = parent.adapter?.itemCount as Int
        // A size of 0 dp, or any value that converts to zero or fewer pixels, is rejected on every
        // call.
        if (dividerSize <= 0) {
            throw Exception("divider <= 0,error")
        }
        resolveMode(parent)
        when (layoutMode) {
            linearVerticalMode -> offsetLinearVertical(outRect, itemCount, itemPosition)
            linearHorizontalMode -> offsetLinearHorizontal(outRect, itemCount, itemPosition)
            // Vertical grids go to the left/right split helper and horizontal grids to the
            // top/bottom one, matching the axis along which their spans sit side by side.
            gridVerticalMode -> offsetGridHorizontal(outRect, itemCount, itemPosition)
            gridHorizontalMode -> offsetGridVertical(outRect, itemCount, itemPosition)
            staggeredVerticalMode -> offsetStaggeredVertical(outRect, itemCount, itemPosition)
            staggeredHorizontalMode -> offsetStaggeredHorizontal(outRect, itemCount, itemPosition)
        }
    }

    /**
     * 虚方法，画出分割线
     *
     * @param c      画布
     * @param parent 父布局
     * @param state  状态
     */
    override fun onDraw(c: Canvas,
                        parent: RecyclerView,
                        state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        resolveMode(parent)
        // Linear lists paint only the strips across the scroll direction, while grid and staggered
        // layouts paint both the side strips and the top/bottom strips of each child.
        if (layoutMode == linearVerticalMode) {
            drawHorizontal(c, parent)
        } else if (layoutMode == linearHorizontalMode) {
            drawVertical(c, parent)
        } else if (layoutMode == gridVerticalMode || layoutMode == staggeredVerticalMode || layoutMode == gridHorizontalMode || layoutMode == staggeredHorizontalMode) {
            drawVertical(c, parent)
            drawHorizontal(c, parent)
        } else {
            throw IOException("this is not match mode = $layoutMode")
        }
    }

    /**
     * 绘制垂直方向优先的矩阵
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        // Save and restore bracket the drawing so the canvas state is left as it was.
        c.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The decorated bounds include the margins and the offsets from getItemOffsets, so the
            // space between them and the child's own edges is the reserved gap.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // The bottom follows the child's vertical translation, so the side strips move with
            // animated items.
            val bottom = child.bottom + child.translationY.roundToInt()
            val left = bounds.left
            val top = bounds.top
            if (divider != null) {
                // Two strips are drawn, left and right of the child, from the top of its decorated
                // bounds down to its translated bottom.
                divider!!.setBounds(left, top, child.left, bottom)
                divider!!.draw(c)
                divider!!.setBounds(child.right, top, bounds.right, bottom)
                divider!!.draw(c)
            }
            if (paint != null) {
                c.drawRect(left.toFloat(), top.toFloat(), child.left.toFloat(), bottom.toFloat(), paint!!)
                c.drawRect(child.right.toFloat(), top.toFloat(), bounds.right.toFloat(), bottom.toFloat(), paint!!)
            }
        }
        c.restore()
    }

    /**
     * 绘制水平方向优先的矩阵
     */
    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        c.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // This uses the layout manager's form of the same bounds call, and the right edge
            // follows the child's horizontal translation.
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bounds)
            val right = bounds.right + child.translationX.roundToInt()
            val left = bounds.left
            if (divider != null) {
                // Two strips are drawn, above and below the child, each spanning its full
                // decorated width.
                divider!!.setBounds(left, bounds.top, right, child.top)
                divider!!.draw(c)
                divider!!.setBounds(left, child.bottom, right, bounds.bottom)
                divider!!.draw(c)
            }
            if (paint != null) {
                c.drawRect(left.toFloat(), bounds.top.toFloat(), right.toFloat(), child.top.toFloat(), paint!!)
                c.drawRect(left.toFloat(), child.bottom.toFloat(), right.toFloat(), bounds.bottom.toFloat(), paint!!)
            }
        }
        c.restore()
    }
}

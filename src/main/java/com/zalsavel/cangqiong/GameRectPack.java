/*
 * Tracks keyboard focus over a grid of items laid out in packRank columns, held as one linear
 * focusIndex. handleKey moves the index, wrapping within rows and around the list. cycle turns the
 * index into focusRow and focusRank and sets firstLine and lastLine from packRow. The left and
 * right branches of handleKey read focusRow, so cycle must run between key calls to keep it
 * current.
 */
package com.zalsavel.cangqiong;

import com.zalsavel.common.Common;

public class GameRectPack {

    int packRow, packRank;//排, 列
    int focusRow, focusRank;//焦点的行和列
    /**
     * rowSize counts only complete rows: 10 items in 4 columns give 2, leaving a partial third
     * row.
     */
    int length, rowSize;//物品个数, 排子的尺寸
    /**
     * cycle sets firstLine to focusRow minus packRow, floored at 0, and lastLine to the larger of
     * focusRow and packRow.
     */
    int firstLine, lastLine;
    int focusIndex;

    public GameRectPack(int size, int row, int rank) {
        packRow = row;
        packRank = rank;
        length = size;
        focusIndex = 0;
        rowSize = length / packRank;
    }

    public int getRow() {
        return packRow;
    }

    public int getRank() {
        return packRank;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public int getFocusRow() {
        return focusRow;
    }

    public int getFocusRank() {
        return focusRank;
    }

    private void setFirstLine() {
        firstLine = focusRow - packRow;
        if (firstLine < 0) {
            firstLine = 0;
        }
    }

    private void setLastLine() {
        if (focusRow < packRow) {
            lastLine = packRow;
        } else {
            lastLine = focusRow;
        }
    }

    //更新排子尺寸
    public void upDataSize(int size) {
        length = size;
        rowSize = length / packRank;
        // A focus past the new end goes back to the first item, so shrinking the list never leaves
        // it out of range.
        if (focusIndex >= length) {
            focusIndex = 0;
            if (focusIndex < 0) {
                focusIndex = 0;
            }
        }
    }

    //循环调用, 不断更新参数
    public void cycle() {
        focusRow = focusIndex / packRank;
        focusRank = focusIndex % packRank;
        setFirstLine();
        setLastLine();
    }
    //处理按键, focusIndex是否有效,
    //请自行判断此排子是否已经满员
    public void handleKey() {
        int bfRow;
        if (Common.isKeyPressed(0, true) || Common.isKeyPressed(13, true)) {
            //上
            focusIndex -= packRank;
            // Moving up from the first row jumps to the last item: with 10 items in 4 columns,
            // index 1 becomes -3 and then 9.
            if (focusIndex < 0) {
                focusIndex = length - 1;
            }
        } else if (Common.isKeyPressed(1, true) || Common.isKeyPressed(19, true)) {
            //下
            focusIndex += packRank;
            bfRow = (focusIndex - packRank) / packRank;
            // bfRow is the row just left; from a complete row the move clamps to the last item (7
            // becomes 11, then 9), while from the partial row it wraps to 0.
            if (bfRow < rowSize) {
                if (focusIndex > length - 1) {
                    focusIndex = length - 1;
                }
            } else {
                if (focusIndex > length - 1) {
                    focusIndex = 0;
                }
            }
        } else if (Common.isKeyPressed(2, true) || Common.isKeyPressed(15, true)) {
            //左
            focusIndex--;
            bfRow = (focusIndex + 1) / packRank;
            // Left wraps within the row: from index 4 the move to 3 falls into row 0, so focus
            // goes to 7; in the partial row it wraps to length - 1.
            if (rowSize > focusRow) {
                if (bfRow > 0) {
                    if (focusIndex <= packRank * bfRow - 1) {
                        focusIndex = (bfRow + 1) * packRank - 1;
                    }
                } else {
                    if (focusIndex < 0) {
                        focusIndex = packRank - 1;
                    }
                }
            } else {
                if (focusIndex <= packRank * bfRow - 1) {
                    focusIndex = length - 1;
                }
            }
        } else if (Common.isKeyPressed(3, true)||Common.isKeyPressed(17, true)) {
            //右
            focusIndex++;
            bfRow = (focusIndex - 1) / packRank;
            // Right wraps to the row start: index 7 becomes 8 and returns to 4; in the partial
            // row, 10 returns to 8.
            if (rowSize > focusRow) {
                if (bfRow > 0) {
                    if (focusIndex > (bfRow + 1) * packRank - 1) {
                        focusIndex = packRank * bfRow;
                    }
                } else {
                        if (focusIndex > packRank-1) {
                            focusIndex = 0;
                        }

                }
            } else {
                if (focusIndex > length - 1) {
                    focusIndex = packRank * bfRow;
                }
            }
        }
    }


}

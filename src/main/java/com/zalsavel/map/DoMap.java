/*
 * Loads a gzip-compressed map resource into per-cell arrays, either a tile grid with two layers or
 * a list of freely placed image parts per layer, and draws it relative to a view position. The
 * expected order is: construct with the view size, call loadData, set the view with
 * setViewPosInMap, then call drawLayerFloor and afterwards drawLayerTop, with sprites drawn in
 * between. For buffered tile maps, an off-screen image that wraps around holds the view plus a
 * cell border; only newly exposed columns and rows are repainted as the view crosses cell
 * boundaries. cellData packs passability, layer order and transform bits that the drawing,
 * passability and editing methods all share.
 */
package com.zalsavel.map;

import com.zalsavel.action.ActionSet;
import com.zalsavel.common.GZIP;
import com.zalsavel.common.Tool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 游戏的地图数据类
 * 支持两种地图：由图素拼成的切片地图，以及由整块图片拼放的图片地图。
 * 地图分两层：底层和读写层。
 */
public class DoMap{

  public short mapWidth;

  /**********************Map mapData begin********************************/
  public short cellWidth, cellHeight;
  public short cellXCount, cellYCount;                //地图横向，纵向格子个数
  public short mapHeight;
  public byte mapType;
  /**
   * Indexed by the image number held in a cellImageID nibble or in the high nibble of a part byte,
   * so at most 16 images can be addressed.
   */
  Image mapImages[];
  //底层和读写层的规格数据
  private byte[][] layer0TileID;
  private byte[][] layer1TileID;
  /**
   * The low nibble selects the image for layer 0 and the high nibble selects the image for layer
   * 1.
   */
  private byte[][] cellImageID;

  /**
   * Bits 0-2 hold the layer-0 transform, bit 3 marks the cell as blocked, bits 4-6 hold the
   * layer-1 transform, and bit 7 draws layer 1 above sprites instead of into the floor.
   */
  private byte[][] cellData;

  /**
   * Holds row-major cell numbers (cellXCount * y + x), matched by getScriptAt; scriptFileName at
   * the same index gives the file.
   */
  private int[] scriptCellID;
  private String[] scriptFileName;    // 各脚本所在格子对应的脚本文件名
  public static final byte TILE_MAP = 0; //普通切片地图.
  public static final byte IMAGE_MAP = 1; //一张图片作图

  public static final byte LAYER_0 = 0;
  public static final byte LAYER_1 = 1;

  /**
   * In each part byte, the high nibble is the mapImages index and the low nibble is the transform
   * passed to Tool.drawImage; positions are map pixels.
   */
  private byte[]  layer0PartData;
  private short[] layer0PartPosX;
  private short[] layer0PartPosY;
  private byte[]  layer1PartData;
  private short[] layer1PartPosX;
  private short[] layer1PartPosY;

  public static final String STR_MAP_PATH = "/map/";
  public static final String STR_MAP_FILE = ".m";

  int backgroundColor; //背景颜色

  /**********************Map mapData end********************************/

  /****************视线位置begin**********************/
  private short viewMapX, viewMapY;
  private short viewWidth, viewHeight;
  /****************视线位置end**********************/

  /****************背景图begin**********************/
  private boolean bUseBuffer = true;
  /**
   * When true, the next drawLayerFloor clears and repaints the whole buffer instead of only the
   * newly exposed cells.
   */
  private boolean bFirstBgImage = true;
  private int bgWidth;
  private int bgHeight;
  private int bgCellXCount, bgCellYCount;
  private Image bgImg;
  private Graphics bgGraphics;

  /**
   * The inclusive cell range currently painted into bgImg; it is compared each frame to detect
   * scrolling.
   */
  private int oldStartX, oldEndX, oldStartY, oldEndY;

  private int vibrateX, vibrateY;  //震动

  /***********************背景图end*************************/

  public DoMap(int width,
               int height
               ) {
    
    // The view size is fixed here, and createMapBuffer derives the buffer size from it.
    viewWidth = (short) width;
    viewHeight = (short) height;
  }

  /**
   * Map的数据读取
   * @param mapName String
   */
  public void loadData(String mapName, boolean bUseBuffer) {

    // For example, "town" gives "/map/town.m".
    String path = STR_MAP_PATH + mapName + STR_MAP_FILE;
    System.out.println("Load Map = " + path);
    try {
      // The resource is read fully, inflated and parsed; any exception is only printed, which
      // leaves whatever state was set before the failure.
      loadData(GZIP.inflate(Tool.getBytesFromInput(
          ActionSet.getResourceAsStream(path))), bUseBuffer);
    }catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 从文件里面读地图
   * @param mapData byte
   */
  public void loadData(byte mapData[], boolean bUseBuffer) {
    // Stored before parsing because createMapBuffer, at the end of loading, reads it.
    this.bUseBuffer = bUseBuffer;
    ByteArrayInputStream bin = new ByteArrayInputStream(mapData);
    DataInputStream din = new DataInputStream(bin);
    try {
      // The stream order is: type, image count and names, cell size, grid size, background colour,
      // per-type cell data, and then scripts.
      mapType = din.readByte();
      byte imageCount = din.readByte();
      mapImages = new Image[imageCount];
      for (int i = 0; i < imageCount; i++) {
        mapImages[i] = loadImage(din.readUTF());
      }
      cellWidth = din.readShort();
      cellHeight = din.readShort();
      cellXCount = din.readShort();
      cellYCount = din.readShort();
      backgroundColor = din.readInt();
      if (mapType == TILE_MAP) {
        // Arrays are indexed [x][y], and with x as the outer loop the file stores each column in
        // turn, with four bytes per cell.
        cellImageID = new byte[cellXCount][cellYCount];
        layer0TileID = new byte[cellXCount][cellYCount];
        layer1TileID = new byte[cellXCount][cellYCount];
        cellData = new byte[cellXCount][cellYCount];

        for (int x = 0; x < cellXCount; x++) {
          for (int y = 0; y < cellYCount; y++) {
            cellImageID[x][y] = din.readByte();
            layer0TileID[x][y] = din.readByte();
            layer1TileID[x][y] = din.readByte();
            cellData[x][y] = din.readByte();
          }
        }
      }
      else if (mapType == IMAGE_MAP) {
        cellData = new byte[cellXCount][cellYCount];
        for (int x = 0; x < cellXCount; x++) {
          for (int y = 0; y < cellYCount; y++) {
            cellData[x][y] = din.readByte();
          }
        }
        // Counts are read unsigned, so 0 to 255 parts per layer.
        int layer0PartCount = din.readByte() & 0xFF;
        layer0PartData = new byte[layer0PartCount];
        layer0PartPosX = new short[layer0PartCount];
        layer0PartPosY = new short[layer0PartCount];
        for (int i = 0; i < layer0PartCount; i++) {
          layer0PartData[i] = din.readByte();
          layer0PartPosX[i] = din.readShort();
          layer0PartPosY[i] = din.readShort();
        }
        int layer1PartCount = din.readByte() & 0xFF;
        layer1PartData = new byte[layer1PartCount];
        layer1PartPosX = new short[layer1PartCount];
        layer1PartPosY = new short[layer1PartCount];
        for (int i = 0; i < layer1PartCount; i++) {
          layer1PartData[i] = din.readByte();
          layer1PartPosX[i] = din.readShort();
          layer1PartPosY[i] = din.readShort();
        }
      }
      // Read for both map types, again unsigned, 0 to 255.
      int scriptCount = din.readByte() & 0xFF;
      scriptCellID = new int[scriptCount];
      scriptFileName = new String[scriptCount];
      for (int i = 0; i < scriptCount; i++) {
        scriptCellID[i] = din.readInt();
        scriptFileName[i] = din.readUTF();
      }
      // Both are narrowed to short, so pixel sizes above 32767 wrap.
      mapWidth = (short) (cellWidth * cellXCount);
      mapHeight = (short) (cellHeight * cellYCount);

      createMapBuffer();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (bin != null) {
          bin.close();
        }
        if (din != null) {
          din.close();
        }
      }catch (IOException ex1) {
        ex1.printStackTrace();
      }
    }

  }

  /**
   * 创建地图缓冲
   */
  private void createMapBuffer() {
    if (bUseBuffer) {
      if (mapType == TILE_MAP) {
        // An existing buffer is kept unless its size no longer equals its cell counts times the
        // current cell size.
        if (bgImg == null || bgWidth != bgCellXCount * cellWidth || bgHeight != bgCellYCount * cellHeight) {
          // Example: viewWidth 240 and cellWidth 32 give 240/32 + 1 = 8, and the remainder of 16
          // adds one, giving 9 cells (288 px), enough for a view that starts mid-cell.
          bgCellXCount = viewWidth / cellWidth + 1;
          bgCellYCount = viewHeight / cellHeight + 1;
          if (viewWidth % cellWidth != 0) {
            bgCellXCount ++;
          }
          if (viewHeight % cellHeight != 0) {
            bgCellYCount ++;
          }
          bgWidth = bgCellXCount * cellWidth;
          bgHeight = bgCellYCount * cellHeight;
          bgImg = Image.createImage(bgWidth, bgHeight);
          bgGraphics = bgImg.getGraphics();
        }
        // Even a reused buffer holds the previous map's tiles, so it must be fully repainted.
        bFirstBgImage = true;
      }
    }
  }

  /**
   * 设置地图视图的坐标
   * @param x int
   * @param y int
   */
  public void setViewPosInMap(int x, int y) {
    viewMapX = (short) x;
    viewMapY = (short)y;
  }

  /**
   * 获取地图某位置的图元列位置
   * @param x short
   * @return short
   */
  public short getCellX(short x){
    // Integer division truncates toward zero, so pixels -1 to -(cellWidth-1) give column 0.
    return (short) (x/cellWidth);
  }

  /**
   * 获取地图某位置的图元行位置
   * @param y short
   * @return short
   */
  public short getCellY(short y){
    return (short) (y/cellHeight);
  }

  /**
   * 取地图图元的图片编号
   * @param partData byte
   * @return int
   */
  private int getPartImageID(byte partData) {
    // Masking first makes the shift give the unsigned high nibble, 0 to 15.
    return (partData & 0xFF) >> 4;
  }

  /**
   * 获取图元的剪切类型
   * @param partData byte
   * @return int
   */
  private int getPartTransType(byte partData) {
    return partData & 0x0F;
  }

  /**
   * 获取某位置的脚本id
   * @param cellX int
   * @param cellY int
   * @return String
   */
  public String getScriptAt(int cellX, int cellY) {
    String ret = null;
    // The first matching entry wins; the result is null when no script is bound or when the
    // coordinates reach past the grid.
    if (cellX < cellXCount && cellY < cellYCount) {
      int cellNum = cellXCount * cellY + cellX;
      for (int i = 0; i < scriptCellID.length; i ++) {
        if (scriptCellID[i] == cellNum) {
          ret = scriptFileName[i];
          break;
        }
      }
    }
    return ret;
  }

  /**
   * 画出地图最底层
   * @param g Graphics
   * @param dx int
   * @param dy int
   */
  public void drawLayerFloor(Graphics g, int dx, int dy) {
    // Everything below is confined to the view rectangle on screen at (dx, dy).
    g.setClip(dx, dy, viewWidth, viewHeight);
    int x, y;
    x = viewMapX;
    y = viewMapY;
    int vx, vy;
    vx = vy = 0;
    x += vibrateX;
    y += vibrateY;
    if (mapType == IMAGE_MAP) { //图片地图
      // Each part is drawn only if its image rectangle overlaps the view; later parts paint over
      // earlier ones.
      for (int i = 0; i < layer0PartData.length; i ++) {
        Image partImg = mapImages[getPartImageID(layer0PartData[i])];
        if (Tool.isRectIntersected(x, y, viewWidth, viewHeight,
                                   layer0PartPosX[i], layer0PartPosY[i],
                                   partImg.getWidth(),
                                   partImg.getHeight())) { //图片碰撞检测
          Tool.drawImage(g, partImg, layer0PartPosX[i] - x + dx + vx,
                    layer0PartPosY[i] - y + dy + vy,
                    getPartTransType(layer0PartData[i]));
        }
      }
    }
    else {
      // Without a buffer, the view is cleared and layer 0 plus the unflagged layer-1 tiles are
      // drawn straight to g.
      if (!(bUseBuffer && bgImg != null)) { //如果没用缓冲方式
        g.setColor(backgroundColor);
        g.fillRect(dx, dy, viewWidth, viewHeight);
        drawMapNoBuffer(g, dx, dy, false);
        return;
      }
      // The buffer always covers bgCellXCount columns and bgCellYCount rows starting at the cell
      // under the view's top-left corner.
      int startX = x / cellWidth;
      int endX = startX + bgCellXCount - 1;
      int startY = y / cellHeight;
      int endY = startY + bgCellYCount - 1;

      if (bFirstBgImage) { //如果是第一张缓冲图，就画背景颜色
        bFirstBgImage = false;
        bgGraphics.setColor(backgroundColor);
        bgGraphics.fillRect(0, 0, bgWidth, bgHeight);
        drawBufferCell(startX, startY, endX, endY);
        oldStartX = startX;
        oldEndX = endX;
        oldStartY = startY;
        oldEndY = endY;
      }
      int sx = 0, ex = 0, sy = 0, ey = 0;
      // Only the columns that entered the range are painted. Example: old 5..16 and new 7..18 give
      // sx 17 and ex 18. The clamps limit a long jump to the new range.
      if (oldStartX != startX) { //如果横坐标位置不一样，说明横向移动
        if (startX < oldStartX) { //向左
          sx = startX;
          ex = oldStartX - 1;
          if (ex > endX) {
            ex = endX;
          }
        }
        else { //向右
          sx = oldEndX + 1;
          ex = endX;
          if (sx < startX) {
            sx = startX;
          }
        }
        // Uses the old row range; the vertical step that follows uses the already updated columns,
        // so a diagonal move also fills the corner cells.
        drawBufferCell(sx, oldStartY, ex, oldEndY);
        oldStartX = startX;
        oldEndX = endX;
      }
      if (oldStartY != startY) { //如果纵坐标位置不一样，说明纵向移动

        if (startY < oldStartY) { //向上
          sy = startY;
          ey = oldStartY - 1;
          if (ey > endY) {
            ey = endY;
          }
        }
        else { //向下
          sy = oldEndY + 1;
          ey = endY;
          if (sy < startY) {
            sy = startY;
          }
        }
        drawBufferCell(oldStartX, sy, oldEndX, ey);
        oldStartY = startY;
        oldEndY = endY;
      }
      // Cell x sits in buffer column x % bgCellXCount, so map pixel x sits at x % bgWidth.
      // Example: bgWidth 288, x 250, viewWidth 240 give sx 250 and ex 490 % 288 = 202; ex <= sx,
      // so the view wraps.
      sx = x % bgWidth;
      ex = (x + viewWidth) % bgWidth;
      sy = y % bgHeight;
      ey = (y + viewHeight) % bgHeight;

      // Filling first leaves the background colour wherever no buffer piece is drawn.
      g.setColor(backgroundColor); //裁减未拥有背景信息的矩形
      g.fillRect(dx, dy, viewWidth, viewHeight);
      // ex > sx means the view does not wrap horizontally, and ey > sy means it does not wrap
      // vertically; each wrapped axis doubles the number of clipped blits.
      if (ex > sx) { //一个窗口
        if (ey > sy) { //一个窗口

          g.drawImage(bgImg, -sx + dx + vx, -sy + dy + vy,
                      0);
        }
        else { //两个窗口
          // The top piece comes from rows sy to the buffer bottom; the second piece takes the
          // buffer top rows 0 to ey and places them directly below it.
          g.setClip(vx + dx, vy + dy, viewWidth, bgHeight - sy);
          g.drawImage(bgImg, -sx + dx + vx, -sy + dy + vy,
                      0);
          g.setClip(vx + dx, bgHeight - sy + dy + vy, viewWidth, ey);
          g.drawImage(bgImg, -sx + dx + vx, bgHeight -sy + dy + vy,
                      0);
        }
      }
      else { //两个窗口
        if (ey > sy) { //一个窗口
          // The left piece shows buffer columns sx to the right edge; the right piece shows
          // columns 0 to ex next to it.
          g.setClip(vx + dx, vy + dy, bgWidth - sx, viewHeight);
          g.drawImage(bgImg, -sx + dx + vx, -sy + dy + vy,
                      0);
          g.setClip(bgWidth - sx + dx + vx, vy + dy, ex, viewHeight);
          g.drawImage(bgImg, bgWidth - sx + dx + vx, -sy + dy + vy,
                      0);

        }
        else { //四个窗口
          // The four pieces are the quadrants around the wrap point, each clipped to its own part
          // of the screen.
          g.setClip(vx + dx, vy + dy, bgWidth - sx, bgHeight - sy);
          g.drawImage(bgImg, -sx + dx + vx, -sy + dy + vy,
                      0);
          g.setClip(bgWidth - sx + dx + vx, vy + dy, ex, bgHeight - sy);
          g.drawImage(bgImg, bgWidth - sx + dx + vx, -sy + dy + vy,
                      0);
          g.setClip(vx + dx, bgHeight - sy + dy + vy, bgWidth - sx, ey);
          g.drawImage(bgImg, -sx + dx + vx, bgHeight - sy + dy + vy,
                      0);
          g.setClip(bgWidth - sx + dx + vx, bgHeight - sy + dy + vy, ex, ey);
          g.drawImage(bgImg, bgWidth - sx + dx + vx, bgHeight - sy + dy + vy,
                      0);
        }
      }
    }
  }

  /**
   * 画上面覆盖层
   * @param g Graphics
   * @param dx int
   * @param dy int
   */
  public void drawLayerTop(Graphics g, int dx, int dy) {
    if (mapType == IMAGE_MAP) { //图片地图
      for (int i = 0; i < layer1PartData.length; i ++) {
        Image partImg = mapImages[getPartImageID(layer1PartData[i])];
        // Uses the raw view position, without the vibration offset that the floor adds before its
        // overlap test.
        if (Tool.isRectIntersected(viewMapX, viewMapY, viewWidth, viewHeight,
                                   layer1PartPosX[i], layer1PartPosY[i],
                                   partImg.getWidth(),
                                   partImg.getHeight())) { //图片碰撞检测

          Tool.drawImage(g, partImg, layer1PartPosX[i] - viewMapX + dx + vibrateX,
                    layer1PartPosY[i] - viewMapY + dy + vibrateY,
                    getPartTransType(layer1PartData[i]));
        }

      }
    }
    else {
      // Tile maps draw the top layer directly each frame: only layer-1 tiles with bit 7 set, so
      // they appear over anything drawn after the floor.
      drawMapNoBuffer(g, dx, dy, true);
    }
  }

  /**
   * With isDrawUp true, only the flagged layer-1 tiles are drawn; with false, layer-0 tiles and
   * then the unflagged layer-1 tiles are drawn, matching what drawBufferCell puts in the buffer.
   */
  public void drawMapNoBuffer(Graphics g, int dx, int dy, boolean isDrawUp) {

    int mapX = viewMapX;
    int mapY = viewMapY;
    int startX = getCellX((short) mapX);
    int startY = getCellY((short) mapY);
    if (startX < 0) {
      startX = 0;
    }
    if (startY < 0) {
      startY = 0;
    }
    // The end index is exclusive; the +1 includes the partly visible last cell, and min keeps it
    // inside the grid.
    int endX = Math.min(cellXCount, getCellX((short) (mapX + viewWidth)) + 1);
    int endY = Math.min(cellYCount, getCellY((short) (mapY + viewHeight)) + 1);

    for (int x = startX; x < endX; x ++) {
      for (int y = startY; y < endY; y ++) {
        if (!(x >= 0 && y >= 0 && x < cellXCount && y < cellYCount)) {
          continue;
        }
        // Converts cell coordinates to screen position relative to the view, the shake offset and
        // the destination origin.
        int actX = cellWidth * x - mapX + vibrateX + dx;
        int actY = cellHeight * y - mapY + vibrateY + dy;
        if (isDrawUp) {
          int imageID = (cellImageID[x][y] & 0xFF) >> 4;
          int tileID = (layer1TileID[x][y] & 0xFF) - 1;
          if (tileID >= 0) {
            if (getCellFlag(cellData[x][y], LAYER_1)) {
              Tool.drawTile(g, mapImages[imageID], tileID, cellWidth, cellHeight,
                       getCellTransType(cellData[x][y], LAYER_1),
                       actX, actY);
            }
          }
        }
        else {
          int imageID = (cellImageID[x][y] & 0xFF) & 0x0F;
          int tileID = (layer0TileID[x][y] & 0xFF) - 1;
          if (tileID >= 0) {
            Tool.drawTile(g, mapImages[imageID], tileID, cellWidth, cellHeight,
                     getCellTransType(cellData[x][y], LAYER_0),
                     actX, actY);
          }
          imageID = (cellImageID[x][y] & 0xFF) >> 4;
          tileID = (layer1TileID[x][y] & 0xFF) - 1;
          if (tileID >= 0) {
            if (!getCellFlag(cellData[x][y], LAYER_1)) {
              Tool.drawTile(g, mapImages[imageID], tileID, cellWidth, cellHeight,
                       getCellTransType(cellData[x][y], LAYER_1),
                       actX, actY);
            }
          }
        }
      }
    }
  }

  /**
   * 在背景图片上面画图元
   * @param mx int
   * @param my int
   * @param mxEnd int
   * @param myEnd int
   */
  public void drawBufferCell(int mx, int my, int mxEnd, int myEnd) {
    // Paints the inclusive cell range into the buffer slots. Each slot is cleared to the
    // background colour, then layer 0 and the unflagged layer-1 tile are drawn into it.
    bgGraphics.setColor(backgroundColor);
    int layerID;
    int x1, y1;
    for (int x = mx; x <= mxEnd; x ++) {
      x1 = (x % bgCellXCount) * cellWidth;
      for (int y = my; y <= myEnd; y ++) {
        y1 = (y % bgCellYCount) *cellHeight;
        // Clipping to the slot keeps a tile from overwriting neighbouring slots, which hold cells
        // that are not adjacent on the map once the buffer wraps.
        bgGraphics.setClip(x1, y1, cellWidth, cellHeight);
        bgGraphics.fillRect(x1, y1, cellWidth, cellHeight);
        // The slot is cleared before this check, so cells beyond the map show background instead
        // of stale tiles.
        if (x < 0 || x >= cellXCount) {
          continue;
        }
        if (y < 0 || y >= cellYCount) {
          continue;
        }
        // Layer 0 is drawn first so that layer 1 covers it.
        for (layerID = 0; layerID < 2; layerID ++) { //两个读层
          if (layerID == LAYER_1) { //读写层
            int tileID = (layer1TileID[x][y] & 0xFF) - 1;
            if (tileID >= 0) {
              if (!getCellFlag(cellData[x][y], LAYER_1)) {
                Tool.drawTile(bgGraphics, mapImages[(cellImageID[x][y] & 0xFF) >> 4],
                         tileID, cellWidth, cellHeight,
                         getCellTransType(cellData[x][y], LAYER_1),
                         x1, y1);
              }
            }
          }
          else { //底层
            int tileID = (layer0TileID[x][y] & 0xFF) - 1;
            if (tileID >= 0) {
              Tool.drawTile(bgGraphics, mapImages[(cellImageID[x][y] & 0xFF) & 0x0F],
                       tileID, cellWidth, cellHeight,
                       getCellTransType(cellData[x][y], LAYER_0),
                       x1, y1);
            }
          }
        }
      }
    }
  }

  /**
   * 获取地图信息中的标志：底层为第3位，读写层为第7位
   * @param data byte
   * @param layerID byte
   * @return boolean
   */
  private boolean getCellFlag(byte data, byte layerID) {
    // Layer 0 reads bit 3 (the blocked flag); any other layer id reads bit 7 (the draw-above
    // flag).
    boolean flag = true;
    if (layerID == LAYER_0) {
      if (((data & 0xFF) >> 3 & 1) != 1) {
        flag = false;
      }
    }
    else {
      if (((data & 0xFF) >> 7 & 1) != 1) {
        flag = false;
      }
    }
    return flag;
  }

  /**
   * 获取地图信息中的剪切类型
   * @param data byte
   * @param layerID byte
   * @return int
   */
  private int getCellTransType(byte data, byte layerID) {
    if (layerID == LAYER_0) {
      // Layer 0 uses bits 0-2; layer 1 uses bits 4-6, so transforms range from 0 to 7.
      return (data & 0x07);
    }
    else {
      return (data & 0xFF) >> 4 & 0x07;
    }
  }

  /**
   * 判断此点是否可以达到
   * @param x int
   * @param y int
   * @return boolean
   */
  public boolean canPosPass(int x, int y) {
    // Converts pixels to cells by integer division before the cell lookup.
    return canCellPass(x / cellWidth, y / cellHeight);
  }

  /**
   * 判断一个图元是否可以达到
   * @param x int
   * @param y int
   * @return boolean
   */
  public boolean canCellPass(int x, int y) {
    // A cell is passable when bit 3 is clear; coordinates outside the grid throw
    // ArrayIndexOutOfBoundsException.
    return !getCellFlag(cellData[x][y], LAYER_0);
  }

  /**
   * 设置地图属性   是否通过
   * @param x int
   * @param y int
   */
  public void setMapPass(int x, int y, boolean pass) {
    if (pass) {
      // 0xFF ^ 8 = 0xF7 clears only bit 3.
      cellData[x][y] &= 0xFF ^ (1 << 3);
    }
    else {
      cellData[x][y] |= 1 << 3;
    }
  }

  public void setMapCell(int layerID, int mx, int my, int tileID,
                         int transType) {
    if (layerID == LAYER_0) {
      layer0TileID[mx][my] = (byte) tileID;
      // 0xF8 keeps the blocked flag and the layer-1 bits while clearing the old layer-0 transform,
      // which is expected to be 0 to 7.
      cellData[mx][my] &= 0xF8;
      cellData[mx][my] |= transType; //此步骤需要保留标志位
    }
    else if (layerID == LAYER_1) {
      layer1TileID[mx][my] = (byte) tileID;
      // 0x8F keeps bit 7 and the low nibble, and replaces only bits 4-6.
      cellData[mx][my] &= 0x8F;
      cellData[mx][my] |= (transType << 4);
    }
    // Forces a full buffer repaint on the next floor draw, so the edited cell appears; unbuffered
    // drawing reads the arrays directly.
    bFirstBgImage = true;
  }

  /*************************Private Functions********************/
  private Image loadImage(String imageName) {
    // No separator is added, so the name "/a.png" gives "/map/a.png".
    String path = "/map" + imageName;
    System.out.println("Load Map Image = " + path);
    return Tool.createImage(path);
  }

}

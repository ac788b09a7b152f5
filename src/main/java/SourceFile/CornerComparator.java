/*
 * Orders RecognizedQuad blobs by how far the relevant corner point of each lies from one image
 * corner, so an ascending sort puts the closest blob last. One shared instance per corner id is
 * built when the class loads and fetched with getInstance. Because those instances are shared and
 * hold mutable bounds, setBounds must be called with the image size before sorting for any corner
 * other than top-left.
 */
package SourceFile;

import java.awt.Point;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * comparator that sorts the blob whose corner point is closest to the image
 * corner last
 */
final class CornerComparator implements Comparator
{
  static final int TOP_LEFT     = 0;
  static final int TOP_RIGHT    = 1;
  static final int BOTTOM_LEFT  = 2;
  static final int BOTTOM_RIGHT = 3;

  /**
   * Keys are the four corner ids, autoboxed to Integer, so getInstance finds them through its own
   * autoboxed lookup.
   */
  static Map  instances;
  static
  {
    instances = new HashMap();
    instances.put(TOP_LEFT,     new CornerComparator(TOP_LEFT));
    instances.put(TOP_RIGHT,    new CornerComparator(TOP_RIGHT));
    instances.put(BOTTOM_LEFT,  new CornerComparator(BOTTOM_LEFT));
    instances.put(BOTTOM_RIGHT, new CornerComparator(BOTTOM_RIGHT));
  }

  private final int cornerId;
  private int maxX;
  private int maxY;

  private CornerComparator(int cornerId)
  {
    this.cornerId = cornerId;
  }

  /**
   * Only the right and bottom corners read these bounds; until this is called they are 0, so those
   * targets collapse toward the origin.
   */
  public void setBounds(int maxX, int maxY)
  {
    this.maxX = maxX;
    this.maxY = maxY;
    
  }
  /**
   * throws ClassCastException if given objects are not of class RecognizedQuad 
   */
  @Override
  public int compare(Object o1, Object o2)
  {
    RecognizedQuad region2 = (RecognizedQuad) o1;
    RecognizedQuad region = (RecognizedQuad) o2;
    
    Point target;
    Point p1;
    Point p2;
    if (cornerId == TOP_LEFT){
      target = new Point(0,0);
      p2 = region2.topLeft;
      p1 = region.topLeft;
    }
    else if (cornerId == TOP_RIGHT){
      target = new Point(maxX,0);
      p2 = region2.topRight;
      p1 = region.topRight;
    }
    else if (cornerId == BOTTOM_LEFT){
      target = new Point(0,maxY);
      p2 = region2.bottomLeft;
      p1 = region.bottomLeft;
    }
    else if (cornerId == BOTTOM_RIGHT){
      target = new Point(maxX,maxY);
        p2 = region2.bottomRight;
        p1 = region.bottomRight;
        
    }
    else throw new IllegalStateException ("Unknown corner id "+cornerId);
    // The result is the sign of o2's distance minus o1's, so a closer o1 compares greater; e.g.
    // top-left with o1 at (3,4) (distance 5) and o2 at (6,8) (distance 10) gives signum(10 - 5) =
    // 1, and o1 sorts after o2.
    double distance2 = target.distance(p2)  ;
    double distance1 = target.distance(p1)  ;
    return (int) Math.signum(distance1 - distance2);
  }


  
  
  
  /**
   * Returns null for an id other than the four constants.
   */
  static CornerComparator getInstance(int cornerId)
  {
    return (CornerComparator) instances.get(cornerId);
  }
  
}

package app.data2;

/**
 * One row of the output-size list: price holds its label, code its icon, count and status the
 * width and height, enabled whether it is the chosen row.
 */
public class ProductInfo {
  public String productId;
  public String title;
  public String price;
  public int period;
  public boolean selected;
  public int discount;
  public int code;
  public int count;
  public int status;
  public boolean enabled;
}

package app.data2;

public class ProductInfo {
  public String productId;
  public String title;
  public int price;
  public int period;
  public boolean selected;
  public int discount;
}

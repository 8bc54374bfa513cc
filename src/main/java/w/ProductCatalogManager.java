/*
 * Lazily created singleton that holds a catalog of products grouped by payment method; the catalog
 * field starts null and nothing in this class assigns it, so getCatalog() answers null.
 */
package w;

import com.example.myapp.DataServices.DataModel.CatlopProduct;

/**
 * The catalog of the products sold by other payment methods than the store. No catalog is
 * loaded in this build, so getCatalog() answers null.
 */
public class ProductCatalogManager
{
  private static ProductCatalogManager instance = null;

  private Catalog catalog = null;

  /**
   * Synchronized so that concurrent first calls still share a single instance.
   */
  public static synchronized ProductCatalogManager getInstance()
  {
    if (instance == null)
    {
      instance = new ProductCatalogManager();
    }
    return instance;
  }

  public Catalog getCatalog()
  {
    return catalog;
  }

  /** The products per payment method. */
  public static class Catalog
  {
    /**
     * Each array stays null until it is filled, and the getters hand out the arrays themselves
     * rather than copies, so a change made by a caller shows in the catalog.
     */
    private CatlopProduct[] paypalProducts;
    private CatlopProduct[] sofortProducts;
    private CatlopProduct[] creditcardProducts;
    private CatlopProduct[] paysafecardProducts;
    private CatlopProduct[] handypayProducts;
    private CatlopProduct[] prepayProducts;
    private CatlopProduct[] call2payProducts;

    public CatlopProduct[] getPaypalProducts()
    {
      return paypalProducts;
    }

    public CatlopProduct[] getSofortProducts()
    {
      return sofortProducts;
    }

    public CatlopProduct[] getCreditcardProducts()
    {
      return creditcardProducts;
    }

    public CatlopProduct[] getPaysafecardProducts()
    {
      return paysafecardProducts;
    }

    public CatlopProduct[] getHandypayProducts()
    {
      return handypayProducts;
    }

    public CatlopProduct[] getPrepayProducts()
    {
      return prepayProducts;
    }

    public CatlopProduct[] getCall2payProducts()
    {
      return call2payProducts;
    }
  }
}

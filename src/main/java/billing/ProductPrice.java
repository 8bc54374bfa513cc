/*
 * Immutable pair of an amount and its currency code. The amount is a double, so it is not an exact
 * decimal.
 */
package billing;

/**
 * The price of a store product: amount and currency code (e.g. "EUR").
 */
public class ProductPrice
{
  private final double amount;
  private final String currency;

  public ProductPrice(double amount, String currency)
  {
    this.amount = amount;
    this.currency = currency;
  }

  public double getAmount()
  {
    return amount;
  }

  public String getCurrency()
  {
    return currency;
  }
}

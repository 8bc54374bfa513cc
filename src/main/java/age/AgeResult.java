/*
 * Immutable holder for an age in whole years, as made by AgeCalculator.
 */
package age;

/**
 * An age in whole years.
 */
public class AgeResult
{
  private final int years;

  public AgeResult(int years)
  {
    this.years = years;
  }

  public int getYears()
  {
    return years;
  }
}

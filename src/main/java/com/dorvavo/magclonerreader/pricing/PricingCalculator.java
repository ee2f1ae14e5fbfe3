/*
 * Computes, once in the constructor, what percentage a subscription saves per issue compared with
 * buying one issue, plus a display string for the subscription price per issue. Prices arrive in
 * micros, millionths of a currency unit. The two getters expose the results; when the single-issue
 * price is 0 they stay at 0 and null, and any exception is printed, leaving whatever had already
 * been set.
 */
package com.dorvavo.magclonerreader.pricing;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.Logger;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class PricingCalculator {

  private static final String LOG_TAG = "SubscriptionPricing";

  private long savingPercent;
  private String pricePerIssue;

  public PricingCalculator(SubsInfoAppData sub, Issue issue, int issuesPerYear) {

    Logger.logVerbose(LOG_TAG, "Getting Subscription Pricing");

    Logger.logVerbose(LOG_TAG, sub.toString() + "\n" + issue.toString() + "\nFrequency: " + issuesPerYear);

    try {

      long priceForSingleIssuesMicros = issue.getPriceAmountMicros();

      if (priceForSingleIssuesMicros != 0L) {

        Logger.logVerbose(LOG_TAG, "Price for single issue: " + priceForSingleIssuesMicros);
        Logger.logVerbose(LOG_TAG, "Subscription price: " + sub.getPriceAmountMicros());

        long priceForSubIssueMicros;
        if (sub.isAutorenewable()) {
          // Auto-renewing subscriptions are scaled from their period to a year, then spread over
          // issuesPerYear. Example: 24,000,000 micros for 12 months at 12 issues a year gives
          // 24,000,000 × 1 / 12 = 2,000,000 micros per issue. Fixed-length subscriptions divide by
          // their issue count instead.
          priceForSubIssueMicros = (sub.getPriceAmountMicros() * (12 / sub.getNumberOfMonths())) / issuesPerYear;
        } else {
          priceForSubIssueMicros = sub.getPriceAmountMicros() / sub.getNumberOfIssues();
        }

        Logger.logVerbose(LOG_TAG, "Price for sub issue: " + priceForSubIssueMicros);

        // calculate the percentage saving
        savingPercent = Math.round(100.0 - (double) priceForSubIssueMicros / (double) priceForSingleIssuesMicros * 100.0);

        Logger.logVerbose(LOG_TAG, "Saving Percent: " + savingPercent);

        // calculate the price per issue, remember subspriceamount is in micros
        double pricePerIssueDouble = (double) priceForSubIssueMicros / 1000000;

        // With a currency code, the locale's currency format supplies the symbol and decimals;
        // Currency.getInstance throws for an unknown code, which the catch below absorbs.
        if (sub.getPriceCurrencyCode() != null && !sub.getPriceCurrencyCode().equals("")) {

          NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

          Currency currency = Currency.getInstance(sub.getPriceCurrencyCode());
          numberFormat.setCurrency(currency);
          pricePerIssue = numberFormat.format(pricePerIssueDouble);

        } else {
          // just add the symbol to the price
          pricePerIssue = sub.getCurrencySymbol() + formatPrice(pricePerIssueDouble, 2);
        }

        Logger.logVerbose(LOG_TAG, "Price per issue: " + pricePerIssue);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rounds toward positive infinity to the given number of places and returns plain digits with no
   * exponent, e.g. 1.991 with 2 places becomes "2.00"; negative places are rejected.
   */
  private static String formatPrice(double preciseNumber, int numberOfDecimalPlaces) {
    if (numberOfDecimalPlaces < 0) throw new IllegalArgumentException();

    BigDecimal bd = new BigDecimal(preciseNumber);
    bd = bd.setScale(numberOfDecimalPlaces, BigDecimal.ROUND_CEILING);
    return (bd.toPlainString());
  }

  public long getSavingPercent() {
    return savingPercent;
  }

  public String getPricePerIssue() {
    return pricePerIssue;
  }

}

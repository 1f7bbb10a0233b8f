/*
 * Holds one weight range as a minimum, a maximum, a description and an icon, parsed from or
 * written as the text "min:max:desc:icon;". Every constructor goes through a setRange overload.
 * The string overload checks and splits the text before calling the int overload, which stores the
 * parts.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import matrix.db.Attribute;

public class AttrRangeWeight {
  /**
   * Bounds are kept as strings and parsed back to int by getMin and getMax.
   */
  private String _weight_min;
  private String _weight_max;
  private String _desc;
  private String _icon;

  public static final int rangeWeightMaxPercentage = 100;
  public static final int rangeWeightMinPercentage = 0;
  public static final int rangeWeightMax = 999;
  public static final int rangeWeightMin = 0;

  public AttrRangeWeight(Attribute attr) throws ProfileException {
    setRange(attr.getValue());
  }

  public AttrRangeWeight(int min, int max, String desc, String icon)
      throws ProfileException {
    setRange(min, max, desc, icon);
  }

  public AttrRangeWeight(String rangeWeight) throws ProfileException {
    setRange(rangeWeight);
  }

  /**
   * Two ranges are equal when their serialized forms match, so a trailing semicolon on the icon
   * makes no difference.
   */
  public boolean equals(AttrRangeWeight otherWeight) {
    return toString().equals(otherWeight.toString());
  }

  public String getDesc() {
    return _desc;
  }

  public String getIcon() {
    if (_icon.endsWith(";")) {
      return _icon.substring(0, _icon.length() - 1);
    }
    return _icon;
  }

  public int getMax() {
    return Integer.parseInt(_weight_max);
  }

  public int getMin() {
    return Integer.parseInt(_weight_min);
  }

  public void setRange(int min, int max, String desc, String icon)
      throws ProfileException {
    // A colon in the description would break the format that setRange(String) splits on.
    if (desc.contains(":")) {
      throw new ProfileException(
          desc + " contain illegal character " + ":" + ".");
    }
    if (icon.endsWith(";")) {
      icon = icon.substring(0, icon.length() - 1);
    }
    _weight_min = String.valueOf(min);
    _weight_max = String.valueOf(max);
    _desc = desc;
    _icon = icon;
  }

  public void setRange(String rangeWeight) throws ProfileException {
    // Exactly three colons are required. Example: "0:50:Low:red.png;" gives min 0, max 50,
    // description Low and icon red.png once the trailing semicolon is stripped. A non-numeric
    // bound makes parseInt throw NumberFormatException.
    if (rangeWeight.replaceAll("[^:]", "").length() != 3)
      throw new ProfileException(rangeWeight + " is invalid. AttrRangeWeight");
    String[] array = rangeWeight.split(":");
    if (array[3].endsWith(";"))
      array[3] = array[3].substring(0, array[3].length() - 1);
    setRange(Integer.parseInt(array[0]), Integer.parseInt(array[1]), array[2],
        array[3]);

  }

  public String toString() {
    return getMin() + ":" + getMax() + ":" + getDesc() + ":" + getIcon() + ";";
  }
}

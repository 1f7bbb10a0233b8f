/*
 * Holds one value weight as an id, a value and a description, parsed from or written as
 * "id:value:desc;". The value is either one integer or a slash-separated sequence.
 * isDecrementationValid is the shared check on it: every part must be an integer below 100. The
 * string constructor goes through setValue(String), which splits the text and then calls
 * setValue(int, String, String); that overload checks the value again before setting the fields.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import matrix.db.Attribute;

public class AttrValueWeight {
  private String _value;
  private String _desc;
  private String _id;

  public static final int valueWeightMinPercentage = 100;
  public static final int valueWeightMaxPercentage = 0;
  public static final int valueWeightMin = 0;

  public AttrValueWeight(Attribute attr) throws ProfileException {
    setValue(attr.getValue());
  }

  public AttrValueWeight(int id, String value, String desc)
      throws ProfileException {
    setValue(id, value, desc);
  }

  public AttrValueWeight(String valueWeight) throws ProfileException {
    setValue(valueWeight);
  }

  public AttrValueWeight(int id, int value, String desc)
      throws ProfileException {
    setValue(id, String.valueOf(value), desc);
  }

  /**
   * Equality compares the "id:value:desc;" forms.
   */
  public boolean equals(AttrValueWeight otherWeight) {
    return toString().equals(otherWeight.toString());
  }

  public String getDesc() {
    if (_desc.endsWith(";"))
      return _desc.substring(0, _desc.length() - 1);
    else
      return _desc;
  }

  public String getId() {
    return _id;
  }

  public String getValue() {
    return _value;
  }

  public void setValue(int id, String value, String desc)
      throws ProfileException {
    if (desc.contains(":"))
      throw new ProfileException(
          desc + " contain illegal character " + ":" + ".");
    isDecrementationValid(value);
    _id = String.valueOf(id);
    _value = value;
    _desc = desc;
  }

  public void setValue(String valueWeight) throws ProfileException {
    // Exactly two colons are required. Example: "2:50/30/10:Step;" yields id 2, value "50/30/10"
    // and description Step.
    if (valueWeight.replaceAll("[^:]", "").length() != 2)
      throw new ProfileException(
          valueWeight + " is invalid. AttrValueWeight.setValue");
    String[] array = valueWeight.split(":");
    String weight = array[1];

    if (array[1].contains("/")) {
      isDecrementationValid(array[1]);
    } else {
      // A non-numeric value only prints a message here. setValue(int, String, String) then rejects
      // it through isDecrementationValid, except an empty value, which that check accepts.
      try {
        Integer.parseInt(array[1]);
      } catch (NumberFormatException e) {
        System.out.println(array[1] + " is invalid.");
      }
    }

    String _desc = array[2];
    if (_desc.endsWith(";"))
      _desc = _desc.substring(0, _desc.length() - 1);
    setValue(Integer.parseInt(array[0]), weight, _desc);
  }

  /**
   * Strips one trailing semicolon and accepts an empty value. Otherwise it takes slash-separated
   * parts from the left, each of which must parse as an integer below 100, then checks the last
   * part the same way; any failure throws ProfileException. Example: "50/120" passes 50, then 120
   * is rejected. "-5" is accepted, since only the upper bound is checked.
   */
  public static void isDecrementationValid(String weight)
      throws ProfileException {

    if (weight.endsWith(";")) {
      weight = weight.substring(0, weight.length() - 1);
    }

    if ((weight == null) || (weight.isEmpty())) {

    } else {
      if (weight.contains(":"))
        throw new ProfileException(
            weight + " contain illegal character " + ":" + ".");

      while (weight.contains("/")) {
        String _valueTested;
        _valueTested = weight.substring(0, weight.indexOf("/"));
        try {
          if (Integer.parseInt(_valueTested) < 100) {
            weight = weight.substring(weight.indexOf("/") + 1);
          } else {
            throw new ProfileException(weight + " is invalid.");
          }
        } catch (NumberFormatException e) {
          throw new ProfileException(weight + " is invalid.");
        }

      }
      try {
        int _value = 1000;
        _value = Integer.parseInt(weight);
        if (_value >= 100) {
          System.out.println("warning ! ");
          throw new ProfileException(weight + " is invalid.");
        }

      } catch (NumberFormatException e) {
        throw new ProfileException(weight + " is invalid.");
      }

    }

  }

  public String toString() {
    return getId() + ":" + getValue() + ":" + getDesc() + ";";
  }
}

package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.util;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;

import org.apache.commons.lang.StringUtils;

public final class ModelUtils
{

  /**
   * Returns <code>true</code> IF AND ONLY IF <code>cosy1</code> and <code>cosy2</code> have equal dimensions regarding
   * their order and their dimension names. The values are not considered to be equal.
   */
  public static boolean equalsRegardingDimensionIdentities(CoordinateSystem cosy1, CoordinateSystem cosy2)
  {
    if (cosy1 == cosy2)
    {
      return true;
    }
    // Exactly one argument is null here: both-null was already caught by the identity check above,
    // so after this neither is null.
    if ((cosy1 == null) ^ (cosy2 == null))
    {
      return false;
    }
    // now neither of both is null
    if (cosy1.getDimensions().size() != cosy2.getDimensions().size())
    {
      return false;
    }
    // Names are compared by position, so the same names in another order are not equal.
    for (int i = 0; i < cosy1.getDimensions().size(); ++i)
    {
      String dimName1 = cosy1.getDimensions().get(i).getName();
      String dimName2 = cosy2.getDimensions().get(i).getName();
      // StringUtils.equals treats two null names as equal, so unnamed dimensions at the same
      // position still match.
      if (!StringUtils.equals(dimName1, dimName2))
      {
        return false;
      }
    }
    return true;
  }

  
}

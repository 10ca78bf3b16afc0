/*
 * Implements the GAV-holding reference in three forms. Modifiable is changed in place by setGAV.
 * Unmodifiable is a snapshot whose setGAV throws UnsupportedOperationException. UnmodifiableView
 * is an inner read-only window that reads its Modifiable owner live. Copies convert the source's
 * GAV with its modifiable() or unmodifiable(), and a null GAV stays null. Each conversion returns
 * the object itself when it already satisfies the request.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.impl;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.CoordinateSystemRef;

import java.lang.ref.WeakReference;

abstract class CoordinateSystemRefImpl
  implements CoordinateSystemRef
{
  private static final long serialVersionUID = 1L;
  /**
   * Assigned only by the constructors and Modifiable.setGAV; null until a GAV is given.
   */
  GAV gav;
  
  protected CoordinateSystemRefImpl() {}
  
  @Override
  public GAV getGAV()
  {
    return this.gav;
  }

  static class Modifiable
  extends CoordinateSystemRefImpl
  {
    private static final long serialVersionUID = 1L;
    /**
     * Transient and weak: null after deserialization or after the view is collected, and in either
     * case the next unmodifiableView call builds a new view.
     */
    transient WeakReference<UnmodifiableView> unmodifiableViewRef;
    
    public Modifiable() {}
    
    /**
     * A null copyFrom throws NullPointerException.
     */
    public Modifiable(CoordinateSystemRef copyFrom)
    {
      if (copyFrom.getGAV() != null)
      {
        this.gav = copyFrom.getGAV().modifiable();
      }
    }
    
    @Override
    public CoordinateSystemRef setGAV(GAV gav)
    {
      this.gav = gav;
      return this;
    }

    @Override
    public CoordinateSystemRef modifiable()
    {
      return this;
    }

    @Override
    public CoordinateSystemRef unmodifiable()
    {
      return new Unmodifiable(this);
    }

    @Override
    public CoordinateSystemRef unmodifiableView()
    {
      // The view is kept in a local before it is returned, so it cannot be collected
      // between being created and being returned.
      UnmodifiableView view = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
      // While a caller still holds the cached view, every call returns that same object.
      if (view == null)
      {
        view = new UnmodifiableView();
        unmodifiableViewRef = new WeakReference<>(view);
      }
      return view;
    }

    public boolean isModifyMode(ModifyMode mode)
    {
      if (mode == null) throw new NullPointerException();
      return (mode == ModifyMode.MODIFIABLE);
    }
    
    /**
     * Each view is bound to the Modifiable that made it, so a later setGAV on the owner shows in
     * getGAV here at once.
     */
    class UnmodifiableView
    implements CoordinateSystemRef
    {
      private static final long serialVersionUID = 1L;

      public boolean isModifyMode(ModifyMode mode)
      {
        if (mode == null) throw new NullPointerException();
        return (mode == ModifyMode.UNMODIFIABLE);
      }
      
      @Override
      public GAV getGAV()
      {
        return Modifiable.this.getGAV();
      }

      @Override
      public CoordinateSystemRef setGAV(GAV gav)
      {
        throw new UnsupportedOperationException();
      }

      @Override
      public CoordinateSystemRef modifiable()
      {
        // Calling setGAV on the result leaves the owner untouched.
        return new Modifiable(this);
      }

      @Override
      public CoordinateSystemRef unmodifiable()
      {
        return new Unmodifiable(this);
      }

      @Override
      public CoordinateSystemRef unmodifiableView()
      {
        return this;
      }      
    }
  }

  static class Unmodifiable extends
      CoordinateSystemRefImpl
  {
    private static final long serialVersionUID = 1L;

    /**
     * The GAV is fixed here, since setGAV always throws.
     */
    public Unmodifiable(CoordinateSystemRef copyFrom)
    {
      if (copyFrom.getGAV() != null)
      {
        this.gav = copyFrom.getGAV().unmodifiable();
      }
    }

    @Override
    public CoordinateSystemRef setGAV(GAV gav)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public CoordinateSystemRef modifiable()
    {
      return new Modifiable(this);
    }

    @Override
    public CoordinateSystemRef unmodifiable()
    {
      return this;
    }
    
    @Override
    public CoordinateSystemRef unmodifiableView()
    {
      return this;
    }
    
    public boolean isModifyMode(ModifyMode mode)
    {
      if (mode == null) throw new NullPointerException();
      return (mode == ModifyMode.UNMODIFIABLE);
    }
  }
}

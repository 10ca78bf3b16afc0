/*
 * Implements the name-holding reference in three forms over one name field. Modifiable has a
 * working setName, and Unmodifiable's setName throws UnsupportedOperationException.
 * UnmodifiableView is an inner read-only window onto its Modifiable owner. Both subclasses copy
 * through the base constructor, which takes the source's name string as is; strings are immutable,
 * so sharing the string is enough. Each conversion returns the object itself when it already meets
 * the request and builds a new one otherwise.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.ProjectionMethodRef;

import java.lang.ref.WeakReference;

abstract class ProjectionMethodRefImpl
  implements ProjectionMethodRef
{
  private static final long serialVersionUID = 1L;
  /**
   * Assigned only by the copy constructor and Modifiable.setName; it is null in a new empty
   * Modifiable.
   */
  protected String name;

  protected ProjectionMethodRefImpl() {}
  
  /**
   * A null copyFrom throws NullPointerException; a null name is carried over as null.
   */
  protected ProjectionMethodRefImpl(ProjectionMethodRef copyFrom)
  {
    name = copyFrom.getName();
  }
  
  @Override
  public String getName()
  {
    return name;
  }

  static class Modifiable extends ProjectionMethodRefImpl
  {
    private static final long serialVersionUID = 1L;

    /**
     * Transient weak cache: null after deserialization or once the view is collected, and then
     * rebuilt by the next unmodifiableView call.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;
    
    Modifiable() {}

    Modifiable(ProjectionMethodRef copyFrom)
    {
      super(copyFrom);
    }

    @Override
    public ProjectionMethodRef setName(String name)
    {
      this.name = name;
      return this;
    }

    public boolean isModifyMode(ModifyMode mode)
    {
      // A null mode is rejected with NullPointerException; only MODIFIABLE answers true.
      if (mode == null)
        throw new NullPointerException();
      return (mode == ModifyMode.MODIFIABLE);
    }

    @Override
    public ProjectionMethodRef modifiable()
    {
      return this;
    }

    @Override
    public ProjectionMethodRef unmodifiable()
    {
      return new Unmodifiable(this);
    }
    
    @Override
    public ProjectionMethodRef unmodifiableView()
    {
      // The view is kept in a local before it is returned, so it cannot be collected
      // between being created and being returned.
      UnmodifiableView view = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
      // The same view comes back while any caller still holds it.
      if (view == null)
      {
        view = new UnmodifiableView();
        unmodifiableViewRef = new WeakReference<>(view);
      }
      return view;
    }

    /**
     * Bound to the Modifiable that created it, so the owner's later setName calls show in getName
     * here.
     */
    class UnmodifiableView
    implements ProjectionMethodRef
    {
      private static final long serialVersionUID = 1L;
      
      @Override
      public String getName()
      {
        return Modifiable.this.getName();
      }

      @Override
      public ProjectionMethodRef setName(String name)
      {
        throw new UnsupportedOperationException();
      }

      public boolean isModifyMode(ModifyMode mode)
      {
        if (mode == null)
          throw new NullPointerException();
        return (mode == ModifyMode.UNMODIFIABLE);
      }
      
      @Override
      public ProjectionMethodRef modifiable()
      {
        // The new Modifiable starts with the current name and is independent of the owner
        // afterwards.
        return new Modifiable(this);
      }

      @Override
      public ProjectionMethodRef unmodifiable()
      {
        return new Unmodifiable(this);
      }

      @Override
      public ProjectionMethodRef unmodifiableView()
      {
        return this;
      }
      
    }
    
  }

  static class Unmodifiable extends
      ProjectionMethodRefImpl
  {
    private static final long serialVersionUID = 1L;

    Unmodifiable(ProjectionMethodRef copyFrom)
    {
      super(copyFrom);
    }

    @Override
    public ProjectionMethodRef setName(String name)
    {
      throw new UnsupportedOperationException();
    }

    public boolean isModifyMode(ModifyMode mode)
    {
      if (mode == null)
        throw new NullPointerException();
      return (mode == ModifyMode.UNMODIFIABLE);
    }

    @Override
    public ProjectionMethodRef modifiable()
    {
      return new Modifiable(this);
    }

    @Override
    public ProjectionMethodRef unmodifiable()
    {
      return this;
    }

    @Override
    public ProjectionMethodRef unmodifiableView()
    {
      return this;
    }
  }
}

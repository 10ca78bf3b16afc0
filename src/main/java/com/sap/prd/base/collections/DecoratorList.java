package com.sap.prd.base.collections;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list that decorates each element of a java.util.List with a given 
 * implementation of the Transformer interface when the element is returned
 * from the list. 
 * 
 * The transformation does not modifiy the state of the list, but only the state 
 * of the elements returned when the get method is invoked.
 * 
 * Limitations and change are usually illegal except that an empty array may be 
 * passed to toArray having a length smaller than then size. This situation will 
 * be interpreted like passing an array with length equal to the size of the list. 
 * The returned array will contain in addition trailing null elements.   
 * 
 * @Note This class does not support transparent decoration. This is due to the
 * fact that it is not possible to map a set of unmodifiable classes to decorated 
 * classes.
 */
public class DecoratorList<E> implements List<E> {
    private final List<E> listImpl;

    private final Transformer<E, E> transformer;

    /**
     * Creates a decorator for a list that transforms each object with the 
     * given transformer.
     * 
     * @param list the decorated list.
     * @param transformer the transformer applied to returned elements.
     */
    public DecoratorList(List<E> list, Transformer<E, E> transformer) {
        if (list == null) {
            throw new NullPointerException();
        }
        if (transformer == null) {
            throw new NullPointerException();
        }
        this.listImpl = list;
        this.transformer = transformer;
    }

    /* (non-Javadoc)
     * @see java.util.List#add(java.lang.Object)
     */
    public boolean add(E e) {
        return listImpl.add(e);
    }

    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    public void add(int index, E element) {
        listImpl.add(index, element);
    }

    /* (non-Javadoc)
     * @see java.util.List#addAll(java.util.Collection)
     */
    public boolean addAll(Collection<? extends E> c) {
        return listImpl.addAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    public boolean addAll(int index, Collection<? extends E> c) {
        return listImpl.addAll(index, c);
    }

    /* (non-Javadoc)
     * @see java.util.List#clear()
     */
    public void clear() {
        listImpl.clear();
    }

    /* (non-Javadoc)
     * @see java.util.List#contains(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public boolean contains(Object o) {
        // Lookups compare against stored elements, not transformed ones, so contains(get(i)) can
        // be false if the transformer returns a different object.
        return listImpl.contains(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#containsAll(java.util.Collection)
     */
    @SuppressWarnings("unchecked")
    public boolean containsAll(Collection<?> c) {
        return listImpl.containsAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    public E get(int index) {
        // Only elements read out are transformed; the stored element is never replaced by the
        // transformed result.
        return transformer.transform(listImpl.get(index));
    }

    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public int indexOf(Object o) {
        return listImpl.indexOf(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty() {
        return listImpl.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.List#iterator()
     */
    public Iterator<E> iterator() {
        // Routed through listIterator so that iteration also yields transformed elements, unlike a
        // raw delegate iterator.
        return this.listIterator();
    }

    /* (non-Javadoc)
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public int lastIndexOf(Object o) {
        return listImpl.lastIndexOf(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#listIterator()
     */
    public ListIterator<E> listIterator() {
        return new DecoratorListIterator(listImpl.listIterator());
    }

    /* (non-Javadoc)
     * @see java.util.List#listIterator(int)
     */
    public ListIterator<E> listIterator(int index) {
        return new DecoratorListIterator(listImpl.listIterator(index));
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    public E remove(int index) {
        // Returns the stored element as it is, not a transformed one, unlike get.
        return listImpl.remove(index);
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public boolean remove(Object o) {
        return listImpl.remove(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#removeAll(java.util.Collection)
     */
    @SuppressWarnings("unchecked")
    public boolean removeAll(Collection<?> c) {
        return listImpl.removeAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#retainAll(java.util.Collection)
     */
    @SuppressWarnings("unchecked")
    public boolean retainAll(Collection<?> c) {
        return listImpl.retainAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    public E set(int index, E element) {
        // Returns the previous stored element without transformation.
        return listImpl.set(index, element);
    }

    /* (non-Javadoc)
     * @see java.util.List#size()
     */
    public int size() {
        return listImpl.size();
    }

    /* (non-Javadoc)
     * @see java.util.List#subList(int, int)
     */
    public List<E> subList(int fromIndex, int toIndex) {
        // The sublist view is wrapped again with the same transformer, so reads through it are
        // transformed too.
        return new DecoratorList<E>(listImpl.subList(fromIndex, toIndex), transformer);
    }

    /* (non-Javadoc)
     * @see java.util.List#toArray()
     */
    public Object[] toArray() {
        // The delegate's array is a new one, so transforming it in place does not change the list.
        Object[] a = listImpl.toArray();
        for (int i = 0; i < a.length; i++) {
            a[i] = transformer.transform((E) a[i]);
        }
        return a;
    }

    /* (non-Javadoc)
     * @see java.util.List#toArray(T[])
     */
    public <T> T[] toArray(T[] a) {
        // When the given array is too short, a new one of the same component type with exactly
        // size() slots replaces it.
        if (a.length < this.size()) {
            // make a new array of a's runtime type, but my contents:
            a = (T[]) Array.newInstance(a.getClass().getComponentType(), this.size());
        }
        int i = 0;
        for (E e : listImpl) {
            a[i++] = (T) transformer.transform(e);
        }
        // Trailing slots are set to null, so a length 5 array for a 3 element list ends with null
        // at indices 3 and 4.
        for (i = this.size(); i < a.length; i++) {
            a[i] = null;
        }
        return a;
    }

    /* (non-Javadoc)
     * @see java.util.List#equals(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        // Equality uses the stored elements, so two decorators over equal lists are equal even if
        // their transformers differ.
        if (o instanceof DecoratorList) {
            return listImpl.equals(((DecoratorList<?>) o).listImpl);
        }
        return listImpl.equals(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#hashCode()
     */
    @SuppressWarnings("unchecked")
    @Override
    public int hashCode() {
        return listImpl.hashCode();
    }

    /**
     * Internal decorator list iterator implementation.
     */
    private class DecoratorListIterator implements ListIterator<E> {
        private ListIterator<E> iterImpl;

        DecoratorListIterator(ListIterator<E> iterImpl) {
            if (iterImpl == null) {
                throw new NullPointerException();
            }
            this.iterImpl = iterImpl;
        }

        public void add(E e) {
            iterImpl.add(e);
        }

        public boolean hasNext() {
            return iterImpl.hasNext();
        }

        public boolean hasPrevious() {
            return iterImpl.hasPrevious();
        }

        public E next() {
            // Navigation in either direction returns the transformed element; add and set store
            // the given element unchanged.
            return transformer.transform(iterImpl.next());
        }

        public int nextIndex() {
            return iterImpl.nextIndex();
        }

        public E previous() {
            return transformer.transform(iterImpl.previous());
        }

        public int previousIndex() {
            return iterImpl.previousIndex();
        }

        public void remove() {
            iterImpl.remove();
        }

        public void set(E e) {
            iterImpl.set(e);
        }
    }
}

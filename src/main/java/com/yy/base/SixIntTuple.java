/*
 * Mutable tuple of six ints ordered field by field, from first to sixth.
 */
package com.yy.base;

public class SixIntTuple  implements Comparable
{
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;

    /**
     * Raw Comparable, so passing any other type throws ClassCastException from the cast.
     */
    public int compareTo(Object o) {
      return compareFields((SixIntTuple)o);
    }

    public SixIntTuple()
    {
    }

    public SixIntTuple(int first, int second, int third, int fourth, int fifth, int sixth)
    {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
      this.sixth = sixth;
    }

    public int compareFields(SixIntTuple o) {
      if (o == null) {
        // A null argument yields -2 instead of throwing.
        return -2;
      }
      // The first differing field decides through Integer.compare: (1,2,0,0,0,0) against
      // (1,5,0,0,0,0) gives -1; all six equal gives 0.
      return this.first != o.first ? Integer.compare(this.first, o.first) : this.second != o.second ? Integer.compare(this.second, o.second) : this.third != o.third ? Integer.compare(this.third, o.third) : this.fourth != o.fourth ? Integer.compare(this.fourth, o.fourth) : this.fifth != o.fifth ? Integer.compare(this.fifth, o.fifth) : Integer.compare(this.sixth, o.sixth);
    }
}

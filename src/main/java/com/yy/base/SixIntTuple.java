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
     * Throws ClassCastException when o is not a SixIntTuple.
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

    private int signum(int i)
    {
      return i == 0 ? 0 : i > 0 ? 1 : -1;
    }

    /**
     * Compares first through sixth in order and returns -1, 0 or 1. For example, (1,2,0,0,0,0)
     * against (1,3,0,0,0,0) gives -1. A null argument gives -2.
     */
    public int compareFields(SixIntTuple o) {
      if (o == null) {
        return -2;
      }
      return this.first != o.first ? (this.first < o.first ? -1 : 1) : this.second != o.second ? (this.second < o.second ? -1 : 1) : this.third != o.third ? (this.third < o.third ? -1 : 1) : this.fourth != o.fourth ? (this.fourth < o.fourth ? -1 : 1) : this.fifth != o.fifth ? (this.fifth < o.fifth ? -1 : 1) : this.sixth != o.sixth ? (this.sixth < o.sixth ? -1 : 1) : 0;
    }
}

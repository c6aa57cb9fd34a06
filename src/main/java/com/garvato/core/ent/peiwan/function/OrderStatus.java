/*
 * Maps the order filter states to the int codes kept in staus.
 */
package com.garvato.core.ent.peiwan.function;

public enum OrderStatus {
    ALL_ORDER(0),
    WAIT_PAY(1),
    WAIT_RE_SUBMIT(2),
    ORDER_FINISH(3);

    public int staus;
    private OrderStatus(int status){

        this.staus = status;
    }
}

package com.cyrarix.awfar.model;

/**
 * The dashboard's order-state reply; nothing reads a member of it yet.
 */
public class OrderStateResponse {
}

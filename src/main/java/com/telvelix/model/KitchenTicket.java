package com.telvelix.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ticket the kitchen works on. Its status moves from WAITING (for the kitchen) to READY (for
 * dispatch) to DISPATCHED.
 */
public class KitchenTicket {
	/**
	 * These exact strings are stored in and matched against the STATUS column.
	 */
	public static final String WAITING = "WAITING"; //$NON-NLS-1$
	public static final String READY = "READY"; //$NON-NLS-1$
	public static final String DISPATCHED = "DISPATCHED"; //$NON-NLS-1$

	private long id;
	private String token;
	private String orderTypeId;
	private Date createDate;
	/**
	 * Starts empty. KitchenTicketDAO fills it after construction.
	 */
	private List<KitchenTicketItem> items = new ArrayList<KitchenTicketItem>();

	public KitchenTicket(long id, String token, String orderTypeId, Date createDate) {
		this.id = id;
		this.token = token;
		this.orderTypeId = orderTypeId;
		this.createDate = createDate;
	}

	public long getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getOrderTypeId() {
		return orderTypeId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public List<KitchenTicketItem> getItems() {
		return items;
	}
}

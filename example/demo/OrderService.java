/*
 * Order data service; the caller sets its repository.
 */
package demo;

import com.vallano.eai.data.jpa.AbstractDataService;

public class OrderService extends AbstractDataService<Order, String, OrderRepository> {
}

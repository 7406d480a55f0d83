/*
 * JPA entity for the DEMO_ORDER table with a String id and an amount. It has no setters, and the
 * protected no-argument constructor is there for JPA.
 */
package demo;

import com.vallano.eai.data.entity.AbstractEntity;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "DEMO_ORDER")
public class Order extends AbstractEntity<String> {
    @Id
    private String id;
    private BigDecimal amount;

    protected Order() {
    }

    public Order(String id, BigDecimal amount) {
        this.id = id;
        this.amount = amount;
    }

    @Override
    public String getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}

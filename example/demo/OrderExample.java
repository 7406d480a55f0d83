/*
 * Builds an Order repository by hand, without a Spring container. A Hibernate SessionFactory
 * creates DEMO_ORDER at startup and drops it on close. CustomRepositoryFactory returns an
 * OrderRepository whose refresh is served by a Refresher fragment on the same EntityManager. The
 * service saves one order in a transaction, reads it back and refreshes it, then prints it with a
 * Querydsl count of orders above 1000. The EntityManager is closed before the SessionFactory that
 * made it.
 */
package demo;

import com.vallano.eai.data.jpa.CustomRepositoryFactory;

import java.math.BigDecimal;

import javax.persistence.EntityManager;

import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.springframework.data.repository.core.support.RepositoryComposition.RepositoryFragments;

public class OrderExample {
    public static void main(String[] args) {
        SessionFactory sessionFactory = new MetadataSources(new StandardServiceRegistryBuilder()
                .applySetting("hibernate.connection.url", "jdbc:mariadb://127.0.0.1:3306/eai?user=root&sessionVariables=sql_mode=ORACLE")
                .applySetting("hibernate.hbm2ddl.auto", "create-drop")     // the example's own table DEMO_ORDER
                .build()).addAnnotatedClass(Order.class).buildMetadata().buildSessionFactory();

        EntityManager em = sessionFactory.createEntityManager();      // Hibernate 5.6, jdbc:mariadb://127.0.0.1:3306/eai
        OrderService orders = new OrderService();
        orders.setRepository(new CustomRepositoryFactory(em).getRepository(OrderRepository.class,
                RepositoryFragments.just(new Refresher(em))));        // Refresher: BaseRepository.refresh as a fragment
        em.getTransaction().begin();
        orders.save(new Order("A-1", new BigDecimal("1200")));
        em.getTransaction().commit();
        // get() throws NoSuchElementException if A-1 was not stored by the commit above.
        Order order = orders.findById("A-1").get();
        orders.getRepository().refresh(order);
        System.out.println(order.getId() + " " + order.getAmount() + ", over 1000: "
                + orders.getRepository().count(QOrder.order.amount.gt(1000)));   // QOrder: made by the Querydsl processor

        em.close();
        sessionFactory.close();
    }
}

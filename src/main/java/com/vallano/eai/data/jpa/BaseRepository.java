/*
 * Base Spring Data repository combining JPA CRUD with Querydsl predicates. It adds conversions
 * between Spring Sort and Querydsl OrderSpecifier arrays, so sorting can cross between the two
 * query styles.
 */
package com.vallano.eai.data.jpa;

import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathBuilder;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseRepository<T, I> extends JpaRepository<T, I>, QuerydslPredicateExecutor<T> {
    void refresh(T entity);

    /**
     * Maps each Sort.Order to a specifier on a path named by its property; Sort.by(DESC, "name")
     * gives one DESC specifier on path "name". An unsorted Sort gives an empty array.
     */
    default OrderSpecifier<?>[] sortToOrderSpecifiers(EntityPathBase<T> qEntity, Sort sort) {
        return sort.stream().map(order -> {
            PathBuilder<T> pathBuilder = new PathBuilder<T>(qEntity.getType(), qEntity.getMetadata());
            return new OrderSpecifier(order.isAscending() ? Order.ASC : Order.DESC, pathBuilder.get(order.getProperty()));
        }).toArray(OrderSpecifier[]::new);
    }

    /**
     * Rebuilds a Sort in argument order, starting from unsorted, so no arguments return an
     * unsorted Sort.
     */
    default Sort orderSpecifiersToSort(OrderSpecifier<?>... orderSpecifiers) {
        Sort sort = Sort.unsorted();
        for (OrderSpecifier<?> orderSpecifier : orderSpecifiers) {
            Sort.Direction direction = orderSpecifier.getOrder() == Order.ASC ? Sort.Direction.ASC : Sort.Direction.DESC;
            // Each target must be a PathBuilder, as sortToOrderSpecifiers produces; other path
            // types throw ClassCastException.
            PathBuilder<T> pathBuilder = (PathBuilder<T>) orderSpecifier.getTarget();
            String property = pathBuilder.getMetadata().getName();

            Sort.Order springOrder = new Sort.Order(direction, property);
            sort = sort.and(Sort.by(springOrder));
        }
        return sort;
    }
}

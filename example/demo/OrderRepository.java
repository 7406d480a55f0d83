/*
 * Order repository with String keys; every method comes from BaseRepository.
 */
package demo;

import com.vallano.eai.data.jpa.BaseRepository;

public interface OrderRepository extends BaseRepository<Order, String> {
}

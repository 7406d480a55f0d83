package demo;

import javax.persistence.EntityManager;

/** BaseRepository.refresh, which Spring Data does not implement, as a repository fragment. */
public class Refresher {
    private final EntityManager em;

    public Refresher(EntityManager em) {
        this.em = em;
    }

    /**
     * An object that is not a managed entity of em makes refresh throw IllegalArgumentException.
     */
    public void refresh(Object entity) {
        em.refresh(entity);
    }
}

package com.vallano.eai.data.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallano.eai.data.RollingTable;
import com.vallano.eai.data.RollingTableFactory;
import com.vallano.eai.data.RollingTableRepository;

import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.support.RepositoryComposition.RepositoryFragments;

/**
 * A weekday-rolled table (TB_ROLL_LOG01 Sunday ... TB_ROLL_LOG07 Saturday) on MariaDB: RollingTableFactory picks
 * the day's entity class, and a repository built by CustomRepositoryFactory with the
 * RollingTableRepository fragment reads the row back from that day's table only.
 */
public class RollingTableRepositoryTest {

	@MappedSuperclass
	public abstract static class EaiLog implements RollingTable {
		@Id
		@Column(name = "GUID")
		String guid;
		@Column(name = "MSG")
		String msg;
	}

	@Entity @Table(name = "TB_ROLL_LOG01") public static class EaiLog01 extends EaiLog { }
	@Entity @Table(name = "TB_ROLL_LOG02") public static class EaiLog02 extends EaiLog { }
	@Entity @Table(name = "TB_ROLL_LOG03") public static class EaiLog03 extends EaiLog { }
	@Entity @Table(name = "TB_ROLL_LOG04") public static class EaiLog04 extends EaiLog { }
	@Entity @Table(name = "TB_ROLL_LOG05") public static class EaiLog05 extends EaiLog { }
	@Entity @Table(name = "TB_ROLL_LOG06") public static class EaiLog06 extends EaiLog { }
	@Entity @Table(name = "TB_ROLL_LOG07") public static class EaiLog07 extends EaiLog { }

	public interface EaiLogRepository extends Repository<EaiLog01, String>, RollingTableRepository<EaiLog, String> {
	}

	private static SessionFactory sessionFactory;

	@BeforeClass
	public static void openDatabase() {
		String db = System.getProperty("eai.test.db", "eai");
		MetadataSources sources = new MetadataSources(new StandardServiceRegistryBuilder()
				.applySetting("hibernate.connection.url", "jdbc:mariadb://127.0.0.1:3306/" + db + "?sessionVariables=sql_mode=ORACLE")
				.applySetting("hibernate.connection.username", "root")
				.applySetting("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect")
				.applySetting("hibernate.physical_naming_strategy", CustomPhysicalNamingStrategy.class.getName())
				.applySetting("hibernate.hbm2ddl.auto", "create-drop")
				.build());
		for (Class<?> c : new Class<?>[] { EaiLog01.class, EaiLog02.class, EaiLog03.class, EaiLog04.class, EaiLog05.class, EaiLog06.class, EaiLog07.class })
			sources.addAnnotatedClass(c);
		sessionFactory = sources.buildMetadata().buildSessionFactory();
	}

	@AfterClass
	public static void closeDatabase() {
		if (sessionFactory != null)
			sessionFactory.close();
	}

	@Test
	public void rowIsWrittenToAndReadFromTheTableOfItsWeekday() throws Exception {
		// 2024-03-05 is a Tuesday: the third day of a Korean week
		long tuesday = LocalDateTime.of(2024, 3, 5, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		EaiLog row = (EaiLog) new RollingTableFactory(EaiLog.class, tuesday).getObject();
		assertEquals(EaiLog03.class, row.getClass());
		row.guid = "G-0001";
		row.msg = "hello";

		EntityManager em = sessionFactory.createEntityManager();
		try {
			em.getTransaction().begin();
			em.persist(row);
			em.getTransaction().commit();
			em.clear();

			RollingTableRepositoryImpl<EaiLog, String> fragment = new RollingTableRepositoryImpl<EaiLog, String>();
			fragment.setEntityManager(em);
			EaiLogRepository repository = new CustomRepositoryFactory(em)
					.getRepository(EaiLogRepository.class, RepositoryFragments.just(fragment));

			assertTrue(repository.findById(EaiLog03.class, "G-0001").isPresent());
			assertEquals("hello", repository.findById(EaiLog03.class, "G-0001").get().msg);
			assertFalse(repository.findById(EaiLog04.class, "G-0001").isPresent());
		} finally {
			em.close();
		}
	}
}

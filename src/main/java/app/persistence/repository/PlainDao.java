/*
 * Concrete subclass that adds nothing to AbstractDao, so its inherited helpers can be used through
 * an instance.
 */
package app.persistence.repository;

import javax.persistence.EntityManager;

import app.certificate.Digester;
import app.certificate.SubjectInfo;

public class PlainDao extends AbstractDao {

	public PlainDao(EntityManager em, Digester digester, SubjectInfo algorithms) {
		super(em, digester, algorithms);
	}

}

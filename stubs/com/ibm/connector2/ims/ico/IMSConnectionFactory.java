// Stand-in for com.ibm.connector2.ims.ico.IMSConnectionFactory (IBM IMS TM Resource Adapter), which no
// Maven registry serves. A CCI ConnectionFactory whose getConnection() opens a TCP connection to the
// IMS Connect host and port set on IMSManagedConnectionFactory.
package com.ibm.connector2.ims.ico;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

public class IMSConnectionFactory implements ConnectionFactory {
	private static final long serialVersionUID = 1L;

	private final IMSManagedConnectionFactory mcf;
	private Reference reference;

	IMSConnectionFactory(IMSManagedConnectionFactory mcf) {
		this.mcf = mcf;
	}

	public Connection getConnection() throws ResourceException {
		return new IMSConnection(mcf);
	}

	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		return getConnection();
	}

	public RecordFactory getRecordFactory() throws ResourceException {
		throw new NotSupportedException("RecordFactory is not supported");
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("MetaData is not supported");
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	public Reference getReference() {
		return reference;
	}
}

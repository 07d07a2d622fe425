/*
 * Reads and writes JAXB objects for a given context path, logging failures instead of throwing
 * them.
 */
package Loading;

import Testing.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class XMLParser
{

    /**
     * Returns null when any step fails, after logging; the result is cast unchecked to whatever T
     * the caller expects. Reading goes through a StAX stream reader, so the factory settings apply
     * to the parse.
     */
    public static <T> T unmarshall(String contextPath, File file) {
        T parsed = null;
        try {
            JAXBContext jc = JAXBContext.newInstance(contextPath);
            Unmarshaller unmarshaller = jc.createUnmarshaller();

            // Reader with DTDs and external entities disabled
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            try(InputStream in = new FileInputStream(file)) {
                XMLStreamReader reader = xif.createXMLStreamReader(in);
                parsed = (T)unmarshaller.unmarshal(reader);
                reader.close();
            }

        } catch(Exception e) {
            Logger.logError("Unmarshalling of "+file.getName()+" failed! ("+e.toString()+")", e);
        }
        return parsed;
    }

    /**
     * Writes the object through a Marshaller built for contextPath; errors are logged and the call
     * returns normally.
     */
    public static void marshall(Object object, String contextPath, File file) {
        try {
            JAXBContext jc = JAXBContext.newInstance(contextPath);
            Marshaller marshaller = jc.createMarshaller();
            marshaller.marshal(object, file);

        } catch(Exception e) {
            Logger.logError("Marshalling of "+file.getName()+" failed! ("+e.toString()+")", e);
        }
    }
}

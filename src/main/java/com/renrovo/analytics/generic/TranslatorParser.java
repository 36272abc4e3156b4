/*
 * Builds a Translator from an XML configuration read with jsoup's XML parser. Each track element
 * directly under an actions element becomes one GenericMapper, registered under the track's type
 * attribute. The attributes of the track's first event element become output-parameter templates.
 * Its dimension and metric elements, read through their index and value attributes, become indexed
 * templates.
 */
package com.renrovo.analytics.generic;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.NullLogger;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class TranslatorParser implements IParser<ITranslator> {
    private ILogger logger = NullLogger.instance;

    public TranslatorParser() {
    }

    public TranslatorParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    @Override
    public ITranslator parse(String sourceString) {
        Document doc = Jsoup.parse(sourceString, "", Parser.xmlParser());
        Translator translator = new Translator();
        if (doc==null) {
            logger.error("failed parsing document");
            return translator;
        }
        // Tracks are handled in document order, so a later track with the same type replaces an
        // earlier one.
        Elements domains = doc.select("actions > track");
        for(Element domain : domains) {
            GenericMapper mapper = new GenericMapper();

            String type = domain.attr("type");
            Elements events = domain.getElementsByTag("event");
            Iterator<Element> ite = events.iterator();
            // only the first <event> element of a track is used
            if (ite.hasNext()) {
                Element event = ite.next();
                Attributes attributeMap = event.attributes();
                for(Attribute a : attributeMap) {
                    mapper.putParamMapping(a.getKey(),a.getValue());
                }

                // Dimension and metric elements are looked up among all descendants of the track,
                // not only its direct children; a repeated index keeps the last value.
                Elements dimensions = domain.getElementsByTag("dimension");
                for(Element dimension : dimensions) {
                    String idxstr = dimension.attr("index");
                    String value = dimension.attr("value");
                    try {
                        // An index such as "3" registers dimension 3, while text like "three"
                        // throws here; the failure is logged with the track type and only that
                        // entry is skipped.
                        int index = Integer.parseInt(idxstr);
                        mapper.putDimension(index, value);
                    } catch (NumberFormatException e) {
                        logger.error("FAILED TO PARSE INT FROM STRING IN TYPE EVENT " + type);
                    }
                }

                Elements metrics = domain.getElementsByTag("metric");
                for(Element metric : metrics) {
                    String idxstr = metric.attr("index");
                    String value = metric.attr("value");
                    try {
                        int index = Integer.parseInt(idxstr);
                        mapper.putMetric(index, value);
                    } catch (NumberFormatException e) {
                        logger.error("FAILED TO PARSE INT FROM STRING IN TYPE EVENT " + type);
                    }
                }
            }
            // A track with no event element is still registered. Dimensions and metrics are read
            // only when an event exists, so that mapper holds no templates and its results contain
            // empty maps.
            translator.registerMapper(type, mapper);
        }
        return translator;
    }
}

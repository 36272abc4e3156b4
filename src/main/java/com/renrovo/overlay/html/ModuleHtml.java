/*
 * Configures the HTML overlay module. PROVIDES registers singleton bindings: five command parsers
 * under one parser interface, plus the command-list parser, content formatter, overlay factory and
 * command interpreter. init then registers a view resolver so layouts inflated through the view
 * binder can create HtmlOverlayWebView instances. initUI and dispose do nothing.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.interactive.IViewResolver;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.ioc.TN;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.List;

public class ModuleHtml implements IModule {

	/**
	 * Supplied by the injector, and needed by init to register the resolver.
	 */
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		// All five parsers are bound to the same IHtmlCommandParser interface, so each binding
		// uses that one key.
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandNavParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandNav2Parser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandCloseParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandCloseAllParser.class).asSingleton();
		injector.bind(IHtmlCommandParser.class).to(HtmlCommandLinkParser.class).asSingleton();
		injector.bind(new TN<IParser<List<HtmlCommand>>>() {}).to(HtmlCommandsParser.class).asSingleton();
		injector.bind(IHtmlContentFormatter.class).to(HtmlContentFormatter.class).asSingleton();
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayHtmlFactory.class).asSingleton();
		injector.bind(IHtmlCommandInterpreter.class).to(HtmlCommandInterpreter.class).asSingleton();
	}
	
	@Override
	public void init() {
		viewBinder.registerViewResolver(new IViewResolver() {
			
			@Override
			public void setLogger(ILogger logger) {
			}
			
			@Override
			public View createView(String viewName, Context context, AttributeSet attrs) {
				// This is a suffix match, so both "WebView" and "HtmlOverlayWebView" produce an
				// HtmlOverlayWebView; any other name returns null.
				if(viewName.endsWith("WebView")) {
					return new HtmlOverlayWebView(context, attrs);
				}
				
				return null;
			}
		});	
	}
	
	@Override
	public void initUI() {
	}

	@Override
	public void dispose() {
	}

}

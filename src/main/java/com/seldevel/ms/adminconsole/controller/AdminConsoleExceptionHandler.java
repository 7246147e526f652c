/*
 * Turns exceptions thrown by controllers into JSON ControllerErrorMessage bodies with a matching
 * HTTP status: 409 for an existing entity, 501 for unsupported operations, 404 for missing
 * entities or paths, and 500 for plugin install, store and other console failures. Spring picks
 * the handler whose declared type is nearest to the thrown exception, so the catch-all Exception
 * handler runs only when no narrower one matches. Only that catch-all adds the exception's class
 * name and publishes the message as a StatusEvent. The unsupported media type response is also
 * overridden to tell the client which Content-Type values are accepted.
 */
package com.seldevel.ms.adminconsole.controller;

import com.seldevel.ms.adminconsole.event.StatusEvent;
import com.seldevel.ms.adminconsole.exception.AdminConsoleException;
import com.seldevel.ms.adminconsole.exception.EntityAlreadyExistsException;
import com.seldevel.ms.adminconsole.exception.EntityNotFoundException;
import com.seldevel.ms.adminconsole.exception.InstallPluginException;
import com.seldevel.ms.adminconsole.exception.NotSupportedException;
import com.seldevel.ms.adminconsole.exception.PathNotFoundException;
import com.seldevel.ms.adminconsole.exception.StoreException;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Locale;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class AdminConsoleExceptionHandler extends ResponseEntityExceptionHandler
		implements ApplicationEventPublisherAware {
	private ApplicationEventPublisher publisher;

	@Override
	protected ResponseEntity<Object> handleHttpMediaTypeNotSupported(HttpMediaTypeNotSupportedException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		ControllerErrorMessage errMsg = new ControllerErrorMessage();
		// MediaType.toString joins the supported types with ", ", giving for example "Please
		// verify your request containing header Content-Type:application/json".
		errMsg.setDescription("Please verify your request containing header Content-Type:"
				+ MediaType.toString(ex.getSupportedMediaTypes()));

		return new ResponseEntity<>(errMsg, headers, status);
	}

	@ExceptionHandler({ AdminConsoleException.class })
	public HttpEntity<ControllerErrorMessage> handleAdminConsoleException(final Exception ex, final Locale locale) {
		// The status comes from getAdminConsoleExceptionStatus, which returns 500 here. A subclass
		// can override that method to vary the status per exception.
		final HttpStatus httpStatus = getAdminConsoleExceptionStatus(ex);
		final ControllerErrorMessage errMsg = new ControllerErrorMessage(ex.getMessage());
		return new ResponseEntity(errMsg, httpStatus);
	}

	@ExceptionHandler({ EntityAlreadyExistsException.class })
	public HttpEntity<ControllerErrorMessage> handleEntityAlreadyExistsException(final Exception ex,
			final Locale locale) {
		final ControllerErrorMessage errMsg = new ControllerErrorMessage(ex.getMessage());
		return new ResponseEntity(errMsg, HttpStatus.CONFLICT);
	}

	@ExceptionHandler({ NotSupportedException.class })
	public HttpEntity<ControllerErrorMessage> handleNotSupportedException(final Exception ex,
			final Locale locale) {
		final ControllerErrorMessage errMsg = new ControllerErrorMessage(ex.getMessage());
		return new ResponseEntity(errMsg, HttpStatus.NOT_IMPLEMENTED);
	}

	/**
	 * Plugin install and store failures share one 500 response; unlike the catch-all handler, they
	 * publish no status event.
	 */
	@ExceptionHandler({ InstallPluginException.class, StoreException.class })
	public HttpEntity<ControllerErrorMessage> handleInstallPluginException(final Exception ex,
			final Locale locale) {
		final ControllerErrorMessage errMsg = new ControllerErrorMessage(ex.getMessage());
		return new ResponseEntity(errMsg, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler({ EntityNotFoundException.class, PathNotFoundException.class })
	public HttpEntity<ControllerErrorMessage> handleEntityNotFoundException(final Exception ex, final Locale locale) {
		final ControllerErrorMessage errMsg = new ControllerErrorMessage(ex.getMessage());
		return new ResponseEntity(errMsg, HttpStatus.NOT_FOUND);
	}

	@ExceptionHandler({ Exception.class })
	public HttpEntity<ControllerErrorMessage> handleUnhandledException(final Exception ex, final Locale locale) {
		// The id carries the simple class name, such as "IllegalStateException". The message is
		// also published so that StatusEvent listeners, such as the controller's lastMessage, see
		// it.
		final ControllerErrorMessage errMsg = new ControllerErrorMessage(ex.getMessage(), ex.getClass().getSimpleName());
		this.publishStatus(ex.getMessage());
		return new ResponseEntity(errMsg, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	/**
	 * Called only by the AdminConsoleException handler; every exception gets 500 here.
	 */
	protected HttpStatus getAdminConsoleExceptionStatus(final Exception ex) {
		return HttpStatus.INTERNAL_SERVER_ERROR;
	}

	/**
	 * JSON body of every error response in this class; only the catch-all handler sets id.
	 */
	public static class ControllerErrorMessage {
		/**
		 * Error message description
		 */
		private String description;

		/**
		 * Optional identifier of a particular message; omitted from JSON when null.
		 */
		@JsonInclude(value = JsonInclude.Include.NON_NULL)
		private String id;

		/**
		 * Used by the media type handler, which fills in the description afterwards.
		 */
		public ControllerErrorMessage() {
		}

		public ControllerErrorMessage(final String description) {
			this.description = description;
		}

		public ControllerErrorMessage(final String description, final String id) {
			this.description = description;
			this.id = id;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @param description the description to set
		 */
		public void setDescription(final String description) {
			this.description = description;
		}

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(final String id) {
			this.id = id;
		}
	}

	/**
	 * Wraps the text in a StatusEvent whose source is this handler.
	 */
	public void publishStatus(final String status) {
		this.publish(new StatusEvent(this, status));
	}

	public void publish(final StatusEvent event) {
		// Needs the publisher that Spring injects through setApplicationEventPublisher; if it has
		// not been set, this throws NullPointerException.
		publisher.publishEvent(event);
	}

	@Override
	public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
		this.publisher = applicationEventPublisher;
	}
}

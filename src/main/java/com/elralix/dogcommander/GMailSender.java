package com.elralix.dogcommander;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail through Gmail's SMTP server, logged in with the given user and password over
 * SSL. The server comes from the system properties dogcommander.smtp.host, dogcommander.smtp.port
 * and dogcommander.smtp.ssl, whose defaults are Gmail's (smtp.gmail.com, 465, true).
 */
public class GMailSender extends javax.mail.Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", System.getProperty("dogcommander.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("dogcommander.smtp.port", "465"));
        props.setProperty("mail.smtp.ssl.enable", System.getProperty("dogcommander.smtp.ssl", "true"));
        props.setProperty("mail.smtp.auth", "true");
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends body as plain text from sender to the comma-separated recipients, with the file
     * attached when attachment is not null.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients,
                                      File attachment) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject, "UTF-8");
        if (attachment == null) {
            message.setText(body, "UTF-8");
        } else {
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            MimeBodyPart file = new MimeBodyPart();
            file.attachFile(attachment);
            MimeMultipart parts = new MimeMultipart();
            parts.addBodyPart(text);
            parts.addBodyPart(file);
            message.setContent(parts);
        }
        Transport.send(message);
    }
}

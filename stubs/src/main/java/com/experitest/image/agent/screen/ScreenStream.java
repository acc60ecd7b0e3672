package com.experitest.image.agent.screen;

import com.experitest.device.DeviceInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Stands for the stream of screen pictures the device agent sends of a device: each picture is a
 * JPEG, at the given quality (0-100), of the device's screen as its data gives the size (scaled to
 * 480 pixels high), showing the device's name, model, OS version and the time.
 */
public class ScreenStream {
	private static final int HEIGHT = 480;

	public static byte[] nextPicture(DeviceInfo info, int quality) {
		String[] size = String.valueOf(info.getScreenSize()).split("x");
		int width = size.length == 2 ? HEIGHT * Integer.parseInt(size[0]) / Integer.parseInt(size[1]) : HEIGHT * 9 / 16;
		BufferedImage image = new BufferedImage(width, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setPaint(new GradientPaint(0, 0, new Color(0x1565C0), 0, HEIGHT, new Color(0x80DEEA)));
		g.fillRect(0, 0, width, HEIGHT);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), 8, 16);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		g.drawString(info.toString(), 12, HEIGHT / 2);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
		g.drawString(info.getModel() + " " + info.getOsVersion(), 12, HEIGHT / 2 + 22);
		g.dispose();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality / 100f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), param);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		writer.dispose();
		return out.toByteArray();
	}
}
